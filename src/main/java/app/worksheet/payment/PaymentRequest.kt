/*
 * Request body for checksum generation; Gson serializes each field under its annotated name, so
 * the amount goes out as tranxnAmt, with empty strings and zero as defaults.
 */
package app.worksheet.payment

data class PaymentRequest(
    @com.google.gson.annotations.SerializedName("orderId")
    var orderId: String = "",
    @com.google.gson.annotations.SerializedName("custId")
    var custId: String = "",
    @com.google.gson.annotations.SerializedName("email")
    var email: String = "",
    @com.google.gson.annotations.SerializedName("mobileNo")
    var mobileNo: String = "",
    @com.google.gson.annotations.SerializedName("tranxnAmt")
    var tranxnAmount: Float = 0F
)
