/*
 * The JSON body of a usage report, in snake_case names: a start time that may be null, and the
 * user id.
 */
package api.tracking

import com.google.gson.annotations.SerializedName

data class UsageRequest(
    @SerializedName("start_time") val startTime: String?,
    @SerializedName("user_id") val userId: Int
)
