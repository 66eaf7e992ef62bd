package app.garrilor.assessment

import app.common.model.ApiResponse
import com.google.gson.annotations.SerializedName

/**
 * Wraps the `responseList` payload of an assessment question response.
 */
data class ResponseWrapper(
    @SerializedName("responseList")
    var data: Request? = null
) : ApiResponse()
