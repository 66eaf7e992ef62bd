/*
 * Models a payment request body (order, customer, contact and amount) and the response parameters
 * that come back for it, whose uppercase keys Gson binds to camel-case properties. The request is
 * mutable and can be created empty and filled in later. The response starts empty and is filled
 * during parsing. Its equality, hashing and text form cover every property except responseCode.
 */
package app.billing

import com.google.gson.annotations.SerializedName

/**
 * The amount is a Double and is written under the key tranxnAmt as a JSON number. The matching
 * response field TXN_AMOUNT is read back as a String, so convert one side before comparing the
 * two.
 */
class PaymentRequest (
        @SerializedName("orderId")
        var orderId: String,
        @SerializedName("custId")
        var custId: String,
        @SerializedName("email")
        var email: String,
        @SerializedName("mobileNo")
        var mobileNo: String,
        @SerializedName("tranxnAmt")
        var transactionAmount: Double
) {
    /**
     * The no-argument form sets the four strings to empty and the amount to 0.0, so an instance
     * can be created before any field is known.
     */
    constructor() : this("", "", "", "", 0.0)

    class Response {
        // Has no SerializedName, so its JSON key is the property name responseCode itself.
        var responseCode: String = ""

        @SerializedName("CALLBACK_URL")
        var callbackURL: String = ""

        @SerializedName("CHANNEL_ID")
        var channelId: String = ""

        @SerializedName("CHECKSUMHASH")
        var checksumHash: String = ""

        @SerializedName("CUST_ID")
        var customerId: String = ""

        @SerializedName("EMAIL")
        var email: String = ""

        @SerializedName("INDUSTRY_TYPE_ID")
        var industryTypeId: String = ""

        @SerializedName("MID")
        var merchantId: String = ""

        @SerializedName("MOBILE_NO")
        var mobileNumber: String = ""

        @SerializedName("ORDER_ID")
        var orderId: String = ""

        @SerializedName("TXN_AMOUNT")
        var amount: String = ""

        @SerializedName("WEBSITE")
        var website: String = ""

        // responseCode is left out here and also in hashCode and toString, so two responses that
        // differ only in responseCode compare equal.
        override fun equals(other: Any?): Boolean {
            return if (this === other) {
                true
            } else {
                other is Response && this.callbackURL == other.callbackURL && this.channelId == other.channelId && this.checksumHash == other.checksumHash && this.customerId == other.customerId && this.email == other.email && this.industryTypeId == other.industryTypeId && this.merchantId == other.merchantId && this.mobileNumber == other.mobileNumber && this.orderId == other.orderId && this.amount == other.amount && this.website == other.website
            }
        }

        // Uses the same multiplier-31 fold in the same field order as equals, starting from
        // callbackURL. Empty strings add 0, so an all-default Response hashes to 0.
        override fun hashCode(): Int {
            var result = this.callbackURL?.hashCode() ?: 0
            result = result * 31 + (this.channelId?.hashCode() ?: 0)
            result = result * 31 + (this.checksumHash?.hashCode() ?: 0)
            result = result * 31 + (this.customerId?.hashCode() ?: 0)
            result = result * 31 + (this.email?.hashCode() ?: 0)
            result = result * 31 + (this.industryTypeId?.hashCode() ?: 0)
            result = result * 31 + (this.merchantId?.hashCode() ?: 0)
            result = result * 31 + (this.mobileNumber?.hashCode() ?: 0)
            result = result * 31 + (this.orderId?.hashCode() ?: 0)
            result = result * 31 + (this.amount?.hashCode() ?: 0)
            result = result * 31 + (this.website?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            val builder = StringBuilder()
            builder.append("Response(")
            builder.append("callbackURL=").append(this.callbackURL).append(", ")
            builder.append("channelId=").append(this.channelId).append(", ")
            builder.append("checksumHash=").append(this.checksumHash).append(", ")
            builder.append("customerId=").append(this.customerId).append(", ")
            builder.append("email=").append(this.email).append(", ")
            builder.append("industryTypeId=").append(this.industryTypeId).append(", ")
            builder.append("merchantId=").append(this.merchantId).append(", ")
            builder.append("mobileNumber=").append(this.mobileNumber).append(", ")
            builder.append("orderId=").append(this.orderId).append(", ")
            builder.append("amount=").append(this.amount).append(", ")
            builder.append("website=").append(this.website)
            builder.append(')')
            return builder.toString()
        }
    }
}
