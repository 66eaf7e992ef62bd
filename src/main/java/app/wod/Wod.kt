/*
 * Word-of-the-day record that Gson fills from the API JSON, made Parcelable by hand; WodObj and
 * Response mirror the wrapping levels of that JSON.
 */
package app.wod

import android.os.Parcel
import android.os.Parcelable
import app.common.model.ApiResponse
import com.google.gson.annotations.SerializedName

data class Wod(
    @SerializedName("wotdId")
    val id: Int,

    @SerializedName("video_Name")
    val word: String,

    @SerializedName("video_Path")
    val imagePath: String
) : Parcelable {

    data class WodObj(
        @SerializedName("wordOfTheDayList")
        var wod: Wod?
    )

    data class Response(
        @SerializedName("attributes")
        var attributes: ApiResponse?,

        @SerializedName("responseList")
        var wods: List<WodObj>?
    )

    /**
     * Write order (int, then two strings) must match the read order in createFromParcel, or fields
     * land in the wrong properties.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(this.id)
        parcel.writeString(this.word)
        parcel.writeString(this.imagePath)
    }

    override fun describeContents(): Int {
        // Zero means the parcel carries no file descriptors.
        return 0
    }

    companion object CREATOR :
        Parcelable.Creator<Wod?> {

        /**
         * Reads id, word and imagePath in the written order; the !! calls throw if a null string
         * was read back.
         */
        override fun createFromParcel(parcel: Parcel): Wod? {
            return Wod(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        /**
         * Array slots start null, which the nullable Creator type allows.
         */
        override fun newArray(size: Int): Array<Wod?> {
            return arrayOfNulls(size)
        }
    }
}
