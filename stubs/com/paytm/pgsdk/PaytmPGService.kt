// Plain stand-in for the Paytm payment gateway SDK's PaytmPGService (the SDK is not served): only the
// members this app calls; written from the callers. No payment can be made here: every transaction
// answers UNPAID, through onTransactionResponse with STATUS TXN_FAILURE for the order's ORDER_ID, unless a
// test's own call to answerPaidOnce makes the next one answer TXN_SUCCESS with the bank transaction id given.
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

    /**
     * Every argument here is ignored and no payment page opens, unlike the Paytm SDK, which starts
     * its own payment screen; the answer is only the fixed bundle built below.
     */
    fun startPaymentTransaction(
        context: Context,
        hideHeader: Boolean,
        sendAllChecksumResponseParamsToPG: Boolean,
        callback: PaytmPaymentTransactionCallback
    ) {
        val bankTransactionId = paidBankTransactionId
        paidBankTransactionId = null
        val response = if (bankTransactionId == null) bundleOf(
            "ORDERID" to order?.requestParamMap?.get("ORDER_ID"),
            "STATUS" to "TXN_FAILURE",
            "RESPMSG" to "Payments are not available"
        ) else bundleOf(
            "ORDERID" to order?.requestParamMap?.get("ORDER_ID"),
            "STATUS" to "TXN_SUCCESS",
            "BANKTXNID" to bankTransactionId,
            "RESPMSG" to "Txn Success"
        )
        Handler(Looper.getMainLooper()).post { callback.onTransactionResponse(response) }
    }

    companion object {
        private var paidBankTransactionId: String? = null

        @JvmStatic
        fun getProductionService(): PaytmPGService = PaytmPGService()

        /** For tests only: the next transaction answers paid, with [bankTransactionId]. */
        @JvmStatic
        fun answerPaidOnce(bankTransactionId: String) {
            paidBankTransactionId = bankTransactionId
        }
    }
}
