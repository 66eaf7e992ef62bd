/*
 * Request body and reply for coupon validation. SerializedName fixes each JSON key, so the Kotlin
 * properties can be renamed without changing the wire format.
 */
package app.account

import com.google.gson.annotations.SerializedName

data class Coupon
(
    @SerializedName("iNSTITUTIONUSERID")
    var userId: String,

    @SerializedName("couponName")
    var code: String,

    @SerializedName("lastupdateId")
    var lastUpdateId: String
)
{
    data class Response(

        @SerializedName("MESSAGE")
        var message: String,

        @SerializedName("STATUS")
        var status: String
    )

}
