/*
 * Wraps the monthly transaction reply: server attributes, the transaction list under responseList,
 * and an untyped data payload.
 */
package app.expenses

import app.common.model.ApiResponse
import com.google.gson.annotations.SerializedName

data class Response (
        @SerializedName("attributes")
        var attributes: ApiResponse? = null,

        @SerializedName("responseList")
        var transactions: List<Transaction>? = null,

        @SerializedName("responseDataTO")
        var data: Any? = null
)
