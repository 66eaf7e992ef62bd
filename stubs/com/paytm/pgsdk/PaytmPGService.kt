// Plain stand-in for the Paytm payment gateway SDK's PaytmPGService (the SDK is not served): only the
// members this app calls; written from the callers. No payment can be made here: every transaction
// answers UNPAID, through onTransactionResponse with STATUS TXN_FAILURE for the order's ORDER_ID.
package com.paytm.pgsdk

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.core.os.bundleOf

class PaytmPGService private constructor() {

    private var order: PaytmOrder? = null

    fun initialize(order: PaytmOrder, certificate: Any?) {
        this.order = order
    }

    fun startPaymentTransaction(
        context: Context,
        hideHeader: Boolean,
        sendAllChecksumResponseParamsToPG: Boolean,
        callback: PaytmPaymentTransactionCallback
    ) {
        val response = bundleOf(
            "ORDERID" to order?.requestParamMap?.get("ORDER_ID"),
            "STATUS" to "TXN_FAILURE",
            "RESPMSG" to "Payments are not available"
        )
        Handler(Looper.getMainLooper()).post { callback.onTransactionResponse(response) }
    }

    companion object {
        @JvmStatic
        fun getProductionService(): PaytmPGService = PaytmPGService()
    }
}
