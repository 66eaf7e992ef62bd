/*
 * Content is one item of class content as Gson reads it from JSON. It is Parcelable, so Android
 * can pass it between components. Response wraps the list found under "responseList" and extends
 * the shared ApiResponse base. writeToParcel and ContentCreator must treat the eleven fields in
 * the same order, since a Parcel is a plain stream with no field names.
 */
package app.liveclass.model

import android.os.Parcel
import android.os.Parcelable
import app.common.model.ApiResponse
import com.google.gson.annotations.SerializedName

/**
 * The JSON key "pre_post_flag" maps to feature. Only the file name, file type and file path are
 * nullable.
 */
data class Content(
    @SerializedName("teacher_id") val teacherId: Long,
    @SerializedName("content_name") val contentName: String,
    @SerializedName("content_filename") val contentFileName: String?,
    @SerializedName("subject_id") val subjectId: Long,
    @SerializedName("topic_name") val topicName: String,
    @SerializedName("subject_name") val subjectName: String,
    @SerializedName("content_filetype") val contentFileType: String?,
    @SerializedName("pre_post_flag") val feature: String,
    @SerializedName("content_filepath") val contentFilePath: String?,
    @SerializedName("topic_id") val topicId: Long,
    @SerializedName("content_id") val contentId: Long

) : Parcelable {

    data class Response(
        @SerializedName("responseList") var contents: List<Content>? = null

    ) : ApiResponse()

    private class ContentCreator : Parcelable.Creator<Content> {

        override fun createFromParcel(parcel: Parcel): Content {

            // Values are read back in the order writeToParcel wrote them. The !! marks the
            // non-null String properties, and the nullable ones are read plain.
            return Content(
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readString(),
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString()!!,
                parcel.readString(),
                parcel.readLong(),
                parcel.readLong()
            )
        }

        override fun newArray(size: Int): Array<Content?> {

            return arrayOfNulls(size)
        }
    }

    /**
     * Naming the companion CREATOR creates the static CREATOR field that Android's Parcelable
     * contract looks up. All the work is delegated to ContentCreator.
     */
    companion object CREATOR : Parcelable.Creator<Content> by ContentCreator()

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {

        parcel.writeLong(teacherId)
        parcel.writeString(contentName)
        parcel.writeString(contentFileName)
        parcel.writeLong(subjectId)
        parcel.writeString(topicName)
        parcel.writeString(subjectName)
        parcel.writeString(contentFileType)
        parcel.writeString(feature)
        parcel.writeString(contentFilePath)
        parcel.writeLong(topicId)
        parcel.writeLong(contentId)
    }
}
