/*
 * Gson-mapped response model in which each serialized name ties a field to its JSON key. The
 * nested mapping and data classes are parcelable, so they can travel in Android bundles and
 * intents.
 */
package app.assessment2

import android.os.Parcelable
import app.activity.model2.Activity2
import app.activity.model2.Activity2.Level.Content as LevelContent
import app.common.model.ApiResponse
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * Response with its attributes and the list of activity mappings.
 */
data class MockTestResponse(
    @SerializedName("attributes")
    var attributes: ApiResponse?,
    @SerializedName("responseList")
    var responseList: List<ActivityMapping>?
) {
    /**
     * The label says activities even though the field is responseList.
     */
    override fun toString(): String {
        return "Response(attributes=$attributes, activities=$responseList)"
    }

    /**
     * Activity mapping with its id and its activities.
     */
    @Suppress("PLUGIN_WARNING")
    @Parcelize
    data class ActivityMapping(
        @SerializedName("Activity_Mapping_ID") val mappingId: String,
        @SerializedName("Activity") val contents: kotlin.collections.List<ActivityData>
    ) : Activity2(), Parcelable {

        /**
         * Returns only the name inherited from Activity2, so list widgets that render items with
         * toString show that name.
         */
        override fun toString(): String {
            return name
        }

        /**
         * Inner data containing the activity id and content.
         */
        @Parcelize
        data class ActivityData(
            @SerializedName("Activity_ID") val activityId: String,
            @SerializedName("Content") val contents: List<LevelContent>
        ) : Parcelable {

            override fun toString(): String {
                return "Data(activityId=$activityId, contents=$contents)"
            }
        }
    }
}
