/*
 * Models the content items of an activity as returned by a JSON API and parcelled between Android
 * components. Content.Response wraps a list of Data, and each Data carries a list of Content
 * entries. Helper methods build the file location from the path, name and extension fields and
 * classify the input and file types. writeToParcel and ContentCreator must keep the same field
 * order, because reading is purely positional.
 */
package app.activity.model3

import android.os.Parcel
import android.os.Parcelable
import app.common.model.ApiResponse
import com.google.gson.annotations.SerializedName

data class Content(
    @SerializedName("Total_Content_Detail_Count") val detailCount: String,
    @SerializedName("visible") val visible: String,
    @SerializedName("Content_Path") private val fileBaseURL: String,
    @SerializedName("Input_Type") val inputType: String,
    @SerializedName("Content_Type") val type: String,
    @SerializedName("Content_Image_Path") val imageURL: String?,
    @SerializedName("Content_Master_ID") val masterId: String,
    @SerializedName("Content_Master_Name") val name: String,
    @SerializedName("Content_Detail_ID") val detailId: String?,
    @SerializedName("Content_Detail_Sequence_ID") val sequenceId: String?,
    @SerializedName("Content_FileName") val fileName: String,
    @SerializedName("FileType_Desc") val fileType: String,
    @SerializedName("FileType_Extension") private val fileExtension: String,
    var isRunning: Boolean
) : Parcelable {
    /**
     * Gson skips transient fields and writeToParcel leaves state out, so it is "" after parsing or
     * unparcelling.
     */
    @Transient
    var state: String = ""

    companion object {
        @JvmField
        val CREATOR = ContentCreator()
    }

    /**
     * Trims each part and joins the base and the name with no separator, so the base must end in
     * its own separator. For example, base "/files/ ", name "lesson1" and extension "mp3" give
     * "/files/lesson1.mp3".
     */
    fun getFilePath(): String = "${fileBaseURL.trim()}${fileName.trim()}.${fileExtension.trim()}"
    /**
     * Only inputType is trimmed, so " m " counts as media. isText needs fileType to be exactly
     * "text", ignoring case, with no surrounding spaces.
     */
    fun isMedia(): Boolean = inputType.trim().equals("M", true)
    fun isText(): Boolean = fileType.equals("text", true)

    data class Data(
        @SerializedName("ContentDetails")
        var contents: List<Content>? = null
    )

    data class Response(
        @SerializedName("attributes")
        var attributes: ApiResponse? = null,
        @SerializedName("responseList")
        var data: List<Data>? = null
    )

    override fun describeContents(): Int = 0
    class ContentCreator : Parcelable.Creator<Content> {
        /**
         * imageURL, detailId and sequenceId are read without !! to match their nullable types, and
         * the other strings throw if null was parcelled.
         */
        override fun createFromParcel(parcel: Parcel): Content = Content(
            parcel.readString()!!, parcel.readString()!!, parcel.readString()!!, parcel.readString()!!,
            parcel.readString()!!, parcel.readString(), parcel.readString()!!, parcel.readString()!!,
            parcel.readString(), parcel.readString(), parcel.readString()!!, parcel.readString()!!,
            parcel.readString()!!, parcel.readInt()!=0
        )

        override fun newArray(size: Int): Array<Content?> = arrayOfNulls(size)
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(detailCount)
        dest.writeString(visible)
        dest.writeString(fileBaseURL)
        dest.writeString(inputType)
        dest.writeString(type)
        dest.writeString(imageURL)
        dest.writeString(masterId)
        dest.writeString(name)
        dest.writeString(detailId)
        dest.writeString(sequenceId)
        dest.writeString(fileName)
        dest.writeString(fileType)
        dest.writeString(fileExtension)
        // isRunning is stored as 1 or 0, and ContentCreator treats any nonzero int as true.
        dest.writeInt((if (isRunning) 1 else 0))
    }
}
