// Plain stand-in for the Paytm payment gateway SDK's PaytmOrder (the SDK is not served): the order's
// request parameters. Written from the callers.
package com.paytm.pgsdk

open class PaytmOrder(val requestParamMap: Map<String, String>)
