/*
 * Defines the JSON bodies for the transaction endpoints; SerializedName gives the wire names Gson
 * reads and writes, which differ from the Kotlin property names.
 */
package app.billing

import com.google.gson.annotations.SerializedName

data class Transaction(
        @SerializedName("invoiceDetail")
        val invoice: Invoice,

        @SerializedName("productCODE")
        val productCode: String,

        @SerializedName("bankTransactionID")
        var bankTransactionId: String = "",

        @SerializedName("paymentMode")
        val paymentMode: String,

        @SerializedName("addressId")
        var addressId: String = "",

        @SerializedName("userId")
        val userId: String,

        @SerializedName("transactionAmount")
        val amount: Double,

        @SerializedName("productDetails")
        val productDetail: String
) {

    /**
     * Every field has a default, so Gson can use the no-argument constructor and keys absent from
     * the reply keep these values.
     */
    data class Response(
            @SerializedName("Amount ")
            var amount: Double = 0.0,

            @SerializedName("STATUS")
            var status: String? = null,

            @SerializedName("OrderId")
            var orderId: String? = null,

            @SerializedName("TransactionId")
            var transactionId: String? = null
    )

    data class Status(
            @SerializedName("bankTransactionID")
            val bankTransactionId: String,

            @SerializedName("remarks")
            val remarks: String,

            @SerializedName("transactionStatus")
            val transactionStatus: String
    )
}
