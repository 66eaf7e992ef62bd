/*
 * Describes one activity row as Gson reads it from JSON, with every field kept as a string, and
 * nests the reply type that wraps a list of such rows.
 */
package app.expenses

import app.common.model.ApiResponse
import com.google.gson.annotations.SerializedName

data class Activity (
        @SerializedName("Activity_Id")
        var id: String = "",

        @SerializedName("Payment_Status_For_This_Month")
        var payment: String = "",

        @SerializedName("Activity_type")
        var type: String = "",

        @SerializedName("Activity_value")
        var value: String = "",

        @SerializedName("Activity_Description")
        var name: String = ""
)
{
    /**
     * Reply envelope holding the server attributes, the activity rows under responseList, and an
     * untyped payload.
     */
    data class Response(
            @SerializedName("attributes")
            var attributes: ApiResponse? = null,

            @SerializedName("responseList")
            var activities: List<Activity>? = null,

            @SerializedName("responseDataTO")
            var data: Any? = null
    )
}
