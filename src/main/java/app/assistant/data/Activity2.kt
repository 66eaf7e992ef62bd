/*
 * Models one activity entry from the server JSON and lets it travel between Android components as
 * a Parcelable. Gson fills the annotated fields by their JSON keys. `writeToParcel` and
 * `ActivityCreator` must handle the fields in the same order for a parcel to round-trip. The
 * nested classes wrap the response: `ActivityResponse` holds attributes and a list of
 * `ActivityData`, and each `ActivityData` holds a list of `Activity2`.
 */
package app.assistant.data

import android.os.Parcel
import android.os.Parcelable
import app.common.model.ApiResponse
import com.google.gson.annotations.SerializedName

/**
 * `percentage` and `completed` have no `SerializedName`, so Gson matches them by property name; in
 * Kotlin calls they default to 0 and true.
 */
data class Activity2(
    @SerializedName("Activity_Status")
    val status: String,
    @SerializedName("Activity_ID")
    val activityId: String,
    @SerializedName("Activity_Desc")
    val description: String,
    @SerializedName("Activity_Mapping_ID")
    val mappingId: String,
    @SerializedName("Activity_Image_URL")
    val imageUrl: String?,
    var percentage: Int = 0,
    var completed: Boolean = true
) : Parcelable {

    /**
     * No-argument form with four empty strings, a null image URL, a percentage of 0 and
     * `completed` set to true.
     */
    constructor() : this("", "", "", "", null)

    /**
     * Fields are written in declaration order, and `createFromParcel` reads them back in exactly
     * that order; reordering either side shifts every later value. The boolean is stored as the
     * int 1 or 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(status)
        parcel.writeString(activityId)
        parcel.writeString(description)
        parcel.writeString(mappingId)
        parcel.writeString(imageUrl)
        parcel.writeInt(percentage)
        parcel.writeInt(if (completed) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Two instances are equal only when all seven fields match, and the nullable `imageUrl`
     * compares two nulls as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other is Activity2) {
            if (
                status == other.status &&
                activityId == other.activityId &&
                description == other.description &&
                mappingId == other.mappingId &&
                imageUrl == other.imageUrl &&
                percentage == other.percentage &&
                completed == other.completed
            ) return true
        }

        return false
    }

    /**
     * Folds each field into the result with a multiplier of 31, using the same fields as `equals`
     * so equal objects hash alike; a null `imageUrl` adds 0 and `completed` adds 1 or 0.
     */
    override fun hashCode(): Int {
        var result = status.hashCode()
        result = 31 * result + activityId.hashCode()
        result = 31 * result + description.hashCode()
        result = 31 * result + mappingId.hashCode()
        result = 31 * result + (imageUrl?.hashCode() ?: 0)
        result = 31 * result + percentage
        result = 31 * result + (if (completed) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "Activity(status=$status, id=$activityId, desc=$description, mappingId=$mappingId, " +
                "imageURL=$imageUrl, percentage=$percentage, isCompleted=$completed)"
    }

    class ActivityCreator : Parcelable.Creator<Activity2> {
        override fun createFromParcel(parcel: Parcel): Activity2 {
            // The first four reads are asserted non-null with `!!`, since `writeToParcel` wrote
            // non-null strings there; only the image URL may come back null. A nonzero int
            // restores `completed` as true.
            return Activity2(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString(),
                parcel.readInt(),
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<Activity2?> {
            return arrayOfNulls(size)
        }

    }

    companion object {
        /**
         * `JvmField` exposes `CREATOR` as a plain static field, the form the Android Parcelable
         * machinery looks up by name.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<Activity2> = ActivityCreator()
    }

    /**
     * Mutable Gson target for progress data; unlike `Activity2.activityId`, its `activity_id` is
     * read as an Int, and it defaults to 0.
     */
    class ActivityProgress {

        @SerializedName("activity_id")
        var activityId = 0

        @SerializedName("activityDesc")
        var desc: String? = null

        @SerializedName("percentage")
        var percentage = 0

        override fun equals(other: Any?): Boolean {
            if (this === other) return true

            if (other is ActivityProgress) {
                if (
                    activityId == other.activityId &&
                    desc == other.desc &&
                    percentage == other.percentage
                ) return true
            }

            return false
        }

        override fun hashCode(): Int {
            var result = activityId
            result = 31 * result + (desc?.hashCode() ?: 0)
            result = 31 * result + percentage
            return result
        }

        override fun toString(): String {
            return "Progress(activityId=$activityId, desc=$desc, percentage=$percentage)"
        }

    }

    /**
     * Wraps the list found under `ActivityDtls`. Equality compares the lists element by element
     * through `Activity2.equals`, and two null lists count as equal.
     */
    class ActivityData {

        @SerializedName("ActivityDtls")
        var activities: List<Activity2>? = null

        override fun equals(other: Any?): Boolean {
            if (this === other) return true

            if (other is ActivityData) {
                if (activities == other.activities) return true
            }

            return false
        }

        override fun hashCode(): Int {
            return activities?.hashCode() ?: 0
        }

        override fun toString(): String {
            return "Data(activities=$activities)"
        }

    }

    /**
     * Top-level response: two responses are equal only when both `attributes` and `responseList`
     * match.
     */
    class ActivityResponse {

        @SerializedName("attributes")
        var attributes: ApiResponse? = null

        @SerializedName("responseList")
        var responseList: List<ActivityData>? = null

        override fun equals(other: Any?): Boolean {
            if (this === other) return true

            if (other is ActivityResponse) {
                if (attributes == other.attributes) {
                    if (responseList == other.responseList) return true
                }
            }

            return false
        }

        override fun hashCode(): Int {
            // A null part contributes 0 to the hash, matching `equals`, where two nulls count as
            // equal.
            var result = attributes?.hashCode() ?: 0
            result = 31 * result + (responseList?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "Response(attributes=$attributes, data=$responseList)"
        }

    }

}
