/*
 * Gson-mapped models for a student's level progress. A Response wraps an ApiResponse and a list of
 * Data, each Data holds Level entries, and each Level carries a CEFR level, a block count kept as
 * text and a list of Module progress items. Module is the only Parcelable type here, so it alone
 * can travel in a Bundle or Intent. Progress pairs a completion record with
 * Activity2.ActivityProgress details.
 */
package app.assistant.data

import android.os.Parcelable
import app.common.model.ApiResponse
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

data class Level(
    @SerializedName("CEFR_Level")
    var cefrLevel: String? = null,
    @SerializedName("No_Ofblocks")
    var blocks: String? = null,
    @SerializedName("OverAllProgress")
    var modules: List<Module>? = null
) {
    data class Response(
        @SerializedName("attributes")
        var attributes: ApiResponse? = null,
        @SerializedName("responseList")
        var data: List<Data>? = null
    )

    data class Data(
        @SerializedName("StudentLevel")
        var studentLevels: List<Level>? = null
    )

    /**
     * completedDate and isLocked have no SerializedName, so Gson fills them only from keys with
     * exactly those names. Every parameter has a default, so a missing key leaves isLocked true
     * and progress 0.
     */
    @Parcelize
    data class Module(
        @SerializedName("cefr_level")
        val cefrLevel: String = "",
        @SerializedName("level")
        var level: Int = 0,
        @SerializedName("Level_Start_Date")
        val startDate: String? = null,
        @SerializedName("Level_End_Date")
        val endDate: String? = null,
        @SerializedName("Overall_Progress_Percentage")
        var progress: Int = 0,
        var completedDate: String? = null,
        var isLocked: Boolean = true
    ) : Parcelable

    /**
     * level is a String here while Module.level is an Int, so matching the two needs a conversion.
     * strDate has no SerializedName and is read only from a key of that exact name.
     */
    data class Progress(
        @SerializedName("completionDate")
        var date: String? = null,
        @SerializedName("Status")
        var status: String? = null,
        @SerializedName("level")
        var level: String? = null,
        @SerializedName("percent")
        var percentage: Int = 0,
        @SerializedName("activityDtls")
        var detail: List<Activity2.ActivityProgress>? = null,
        @SerializedName("assessmentPercent")
        var assessmentPercentage: Int = 0,
        var strDate : String? = null
    )
}
