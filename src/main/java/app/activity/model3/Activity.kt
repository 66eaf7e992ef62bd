/*
 * Models the activity records returned by a JSON API, which Gson fills through the SerializedName
 * keys, and lets them travel between Android components as Parcelables. Activity.Response wraps a
 * list of Data, and each Data holds a list of Activity entries, beside the shared ApiResponse
 * attributes. Status records one student's progress on an activity and has its own parcel format.
 * For each parcelable type, writeToParcel and its creator's createFromParcel must handle the same
 * fields in the same order, because the reader relies purely on position.
 */
package app.activity.model3

import android.os.Parcel
import android.os.Parcelable
import app.common.model.ApiResponse
import com.brasaren.communicationlib.R
import com.google.gson.annotations.SerializedName

/**
 * percentage has no SerializedName annotation, so Gson matches it by its own field name. It is the
 * only mutable property.
 */
data class Activity(
    @SerializedName("Activity_Status") val status: String,
    @SerializedName("Activity_ID") val id: String,
    @SerializedName("Activity_Desc") val desc: String,
    @SerializedName("Activity_Mapping_ID") val mappingId: String,
    @SerializedName("Activity_Image_URL") val imageURL: String?,
    var percentage: String
) : Parcelable {
    /**
     * Android finds the creator through this static CREATOR field, which JvmField exposes as a
     * plain Java field.
     */
    companion object {
        @JvmField
        val CREATOR = ActivityCreator()
    }

    /**
     * Tests desc in the order listening, writing, reading, speaking and returns the first matching
     * drawable, or 0 when none match. For example, "Speaking" gives img_speaking, while "speaking
     * " with a trailing space gives 0 because desc is not trimmed.
     */
    fun getIconResource(): Int = if (isListening()) R.drawable.img_listening else if (isWriting()) R.drawable.img_writing else if (isReading()) R.drawable.img_reading else if (isSpeaking()) R.drawable.img_speaking else 0
    /**
     * The comparison ignores case but the whole text must match.
     */
    fun isListening(): Boolean = desc.equals("listening", true)
    fun isReading(): Boolean = desc.equals("reading", true)
    fun isSpeaking(): Boolean = desc.equals("speaking", true)
    fun isWriting(): Boolean = desc.equals("writing", true)

    data class Response(
        @SerializedName("attributes")
        var attributes: ApiResponse? = null,
        @SerializedName("responseList")
        var data: List<Data>? = null
    )

    data class Data(
        @SerializedName("ActivityDtls")
        var activities: List<Activity>? = null
    )

    /**
     * Every property has a default, so Gson or a caller can leave any field out. lastUpdateTs
     * defaults to the clock time at construction.
     */
    data class Status(
        @SerializedName("activityMappingId") var activityMappingId: Int = 0,
        @SerializedName("contentMasterId") var contentMasterId: Int = 0,
        @SerializedName("fileTypeId") var fileTypeId: Int = 0,
        @SerializedName("lastUpdateId") var lastUpdateId: String = "",
        @SerializedName("lastUpdateTs") var lastUpdateTs: Long = System.currentTimeMillis(),
        @SerializedName("level") var level: String = "",
        @SerializedName("status") var status: String = "",
        @SerializedName("studentActivityEndTs") var endTime: Long = 0,
        @SerializedName("studentActivityFileName") var activityFileName: String = "",
        @SerializedName("studentActivityPath") var activityFilePath: String = "",
        @SerializedName("studentActivityStartTs") var startTime: Long = 0,
        @SerializedName("studentId") var studentId: Int = 0,
        @SerializedName("activityId") var activityId: Int = 0
    ) : Parcelable {
        companion object {
            @JvmField
            val CREATOR = ActivityStatusCreator()
        }

        override fun describeContents(): Int = 0

        // Writes the thirteen fields in constructor order, and ActivityStatusCreator reads them
        // back by position. Adding or reordering a property means changing both places.
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(activityMappingId)
            dest.writeInt(contentMasterId)
            dest.writeInt(fileTypeId)
            dest.writeString(lastUpdateId)
            dest.writeLong(lastUpdateTs)
            dest.writeString(level)
            dest.writeString(status)
            dest.writeLong(endTime)
            dest.writeString(activityFileName)
            dest.writeString(activityFilePath)
            dest.writeLong(startTime)
            dest.writeInt(studentId)
            dest.writeInt(activityId)
        }

        class ActivityStatusCreator : Parcelable.Creator<Status> {
            /**
             * The !! on each string read throws if a null string was written.
             */
            override fun createFromParcel(dest: Parcel): Status = Status(
                dest.readInt(), dest.readInt(),
                dest.readInt(), dest.readString()!!, dest.readLong(), dest.readString()!!,
                dest.readString()!!, dest.readLong(), dest.readString()!!, dest.readString()!!,
                dest.readLong(), dest.readInt(), dest.readInt()
            )

            override fun newArray(size: Int): Array<Status?> = arrayOfNulls(size)
        }
    }

    class ActivityCreator : Parcelable.Creator<Activity> {
        /**
         * imageURL is the only field read without !!, matching its nullable type. The other
         * strings throw if null was parcelled.
         */
        override fun createFromParcel(parcel: Parcel): Activity = Activity(
            parcel.readString()!!, parcel.readString()!!, parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString(), parcel.readString()!!
        )

        override fun newArray(size: Int): Array<Activity?> = arrayOfNulls(size)
    }

    override fun describeContents(): Int = 0
    /**
     * This order must mirror the constructor order that ActivityCreator reads.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(status)
        dest.writeString(id)
        dest.writeString(desc)
        dest.writeString(mappingId)
        dest.writeString(imageURL)
        dest.writeString(percentage)
    }
}
