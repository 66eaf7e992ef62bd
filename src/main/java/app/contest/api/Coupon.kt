/*
 * Gson request body for coupon validation; couponCode, for example, is sent under the key
 * "Coupon".
 */
package app.contest.api

data class Coupon(
    @com.google.gson.annotations.SerializedName("Coupon")
    val couponCode: String,
    @com.google.gson.annotations.SerializedName("product_code")
    val product_code: String,
    @com.google.gson.annotations.SerializedName("Institution_user_Id")
    val userId: Int
)
