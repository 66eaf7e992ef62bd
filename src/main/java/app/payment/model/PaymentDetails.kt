/*
 * Gson fills and writes each property under the JSON key in its SerializedName, so a Kotlin name
 * may differ from its key only in case, as productCode does from "productCODE". Every field is
 * nullable and starts as null, so a key missing from the JSON leaves its field null.
 */
package app.payment.model

import com.google.gson.annotations.SerializedName

/**
 * A worksheet order's payment as the worksheet service records it before the gateway is opened.
 */
class PaymentDetails {
    @SerializedName("invoiceDetail")
    var invoiceDetail: Invoice? = null
    @SerializedName("productCODE")
    var productCode: String? = null
    @SerializedName("bankTransactionID")
    var bankTransactionId: String? = null
    @SerializedName("paymentMode")
    var paymentMode: String? = null
    @SerializedName("addressId")
    var addressId: String? = null
    @SerializedName("userId")
    var userId: String? = null
    @SerializedName("transactionAmount")
    var transactionAmount: Double? = null
    @SerializedName("productDetails")
    var productDetails: String? = null
}
