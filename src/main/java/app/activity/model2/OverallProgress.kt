/*
 * The Gson model of the overall-progress reply: Response holds the status attributes and a
 * responseList whose entries each carry one percentage. Every field has a default, so a reply
 * missing a field leaves no attributes, an empty list or 0.
 */
package app.activity.model2

import app.common.model.ApiResponse
import com.google.gson.annotations.SerializedName

/**
 * A student's progress over all the lab activities, in percent, as the overall-progress service
 * sends it.
 */
class OverallProgress(
    @SerializedName("Overall_Progress_Percentage") var progress: Float = 0f
) {
    data class Response(
        @SerializedName("attributes") var attributes: ApiResponse? = null,
        @SerializedName("responseList") var data: List<OverallProgress> = emptyList()
    )
}
