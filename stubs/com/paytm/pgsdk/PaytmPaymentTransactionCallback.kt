// Plain stand-in for the Paytm payment gateway SDK's transaction callback (the SDK is not served):
// the callbacks this app implements; written from the callers.
package com.paytm.pgsdk

import android.os.Bundle

interface PaytmPaymentTransactionCallback {
    fun onTransactionResponse(inResponse: Bundle?)
    fun networkNotAvailable()
    fun clientAuthenticationFailed(inErrorMessage: String?)
    fun someUIErrorOccurred(inErrorMessage: String?)
    fun onErrorLoadingWebPage(iniErrorCode: Int, inErrorMessage: String?, inFailingUrl: String?)
    fun onBackPressedCancelTransaction()
    fun onTransactionCancel(inErrorMessage: String?, inResponse: Bundle?)
}
