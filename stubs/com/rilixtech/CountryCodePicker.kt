// Small working replacement for CountryCodePicker (not served): only the members this app calls;
// written from the callers. It shows the chosen country's calling code (at first the device's
// country); a tap lists every country that libphonenumber knows, and picking one tells the listener.
package com.rilixtech

import android.app.AlertDialog
import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.google.i18n.phonenumbers.PhoneNumberUtil
import java.util.Locale

class CountryCodePicker(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {

    fun interface OnCountryChangeListener {
        fun onCountrySelected(selectedCountry: Country)
    }

    private val countries: List<Country> by lazy {
        val util = PhoneNumberUtil.getInstance()
        util.supportedRegions.map { country(it) }.sortedBy { it.name }
    }
    private var listener: OnCountryChangeListener? = null
    private var selected = country(Locale.getDefault().country)

    init {
        text = "+" + selected.phoneCode
        setOnClickListener {
            AlertDialog.Builder(context)
                .setItems(countries.map { "${it.name} (+${it.phoneCode})" }.toTypedArray()) { _, which -> select(countries[which]) }
                .show()
        }
    }

    /**
     * Only the calling code comes back here, unlike CountryCodePicker, which adds the number typed
     * in its registered phone field.
     */
    val fullNumberWithPlus: String
        get() = "+" + selected.phoneCode

    fun setOnCountryChangeListener(listener: OnCountryChangeListener?) {
        this.listener = listener
    }

    private fun select(country: Country) {
        selected = country
        text = "+" + country.phoneCode
        listener?.onCountrySelected(country)
    }

    private fun country(iso: String): Country =
        Country(iso, PhoneNumberUtil.getInstance().getCountryCodeForRegion(iso).toString(), Locale("", iso).displayCountry)
}
