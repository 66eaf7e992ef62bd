/*
 * Wraps the production payment gateway service: startPayment hands an order to it and starts the
 * transaction, and the other methods read fields from a response Bundle.
 */
package app.billing

import android.content.Context
import android.os.Bundle
import com.paytm.pgsdk.PaytmOrder
import com.paytm.pgsdk.PaytmPGService
import com.paytm.pgsdk.PaytmPaymentTransactionCallback

class PaytmLauncher(private val context: Context) {

    private val paytmService = PaytmPGService.getProductionService()

    fun startPayment(callback: PaytmPaymentTransactionCallback, order: PaytmOrder) {
        // Must run before startPaymentTransaction, which launches the flow for this order.
        paytmService.initialize(order, null)
        paytmService.startPaymentTransaction(context, true, true, callback)
    }

    fun getResponseMessage(bundle: Bundle): String {
        // A missing key gives an empty string, not null; the other getters behave the same way.
        return bundle.getString("RESPMSG").orEmpty()
    }

    fun getOrderId(bundle: Bundle): String {
        return bundle.getString("ORDERID").orEmpty()
    }

    fun getResponseCode(bundle: Bundle): String {
        return bundle.getString("RESPCODE").orEmpty()
    }

    fun isTransactionSuccessful(bundle: Bundle): Boolean {
        return bundle.getString("STATUS") == "TXN_SUCCESS"
    }

    fun getBankTxnId(bundle: Bundle): String {
        return bundle.getString("BANKTXNID").orEmpty()
    }
}
