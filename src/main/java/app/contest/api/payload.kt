/*
 * Gson request body for starting a time discount, sent under the keys product_code and user_id.
 */
package app.contest.api

data class payload(
    @com.google.gson.annotations.SerializedName("product_code")
    val product_code: String,
    @com.google.gson.annotations.SerializedName("user_id")
    val user_id: Int
)
