// Small working replacement for CountryCodePicker's Country (not served): the members this app reads.
package com.rilixtech

class Country(val iso: String, val phoneCode: String, val name: String)
