/*
 * Describes one content file of an assignment as Gson reads it from the backend: its names, its
 * ids, and the file's path, type, extension and name. It also travels between Android components
 * as a Parcelable. Lists of ContentDetail arrive in AssignmentResponse.responseList. Gson matches
 * keys case-sensitively, so the capitalised Content_Detail_Sequence_ID key must stay exactly as
 * written.
 */
package app.assignment.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Assignment content detail
 *
 */
data class ContentDetail(

    @SerializedName("content_Name")
    var contentName: String,
    @SerializedName("content_Master_Name")
    var contentMasterName: String,

    @SerializedName("content_detail_id")
    var contentDetailId: Int,
    @SerializedName("Content_Detail_Sequence_ID")
    var contentDetailSequenceId: Int,
    @SerializedName("content_file_path")
    var filePath: String,
    @SerializedName("content_file_type")
    var fileType: String,

    @SerializedName("content_file_extension")
    var fileExtension: String,
    @SerializedName("content_file_name")
    var fileName: String

) : Parcelable {
    /**
     * Reads two strings, two ints and then four strings, the exact order writeToParcel uses. Any
     * null string that was written makes its !! throw NullPointerException.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,

        parcel.readString()!!
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(contentName)
        parcel.writeString(contentMasterName)
        parcel.writeInt(contentDetailId)
        parcel.writeInt(contentDetailSequenceId)
        parcel.writeString(filePath)
        parcel.writeString(fileType)

        parcel.writeString(fileExtension)
        parcel.writeString(fileName)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Prints the JSON key names, not the property names; for example, filePath appears as
     * content_file_path.
     */
    override fun toString(): String {
        return "Content(content_Name=$contentName, content_Master_Name=$contentMasterName, " +
                "content_detail_id=$contentDetailId, Content_Detail_Sequence_ID=$contentDetailSequenceId, " +
                "content_file_path=$filePath, content_file_type=$fileType, " +
                "content_file_extension=$fileExtension, content_file_name=$fileName)"
    }

    companion object CREATOR : Parcelable.Creator<ContentDetail> {
        override fun createFromParcel(parcel: Parcel): ContentDetail {
            return ContentDetail(parcel)
        }

        override fun newArray(size: Int): Array<ContentDetail?> {
            return arrayOfNulls(size)
        }
    }

}
