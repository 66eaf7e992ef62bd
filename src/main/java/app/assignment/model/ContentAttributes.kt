/*
 * Holds the status block Gson reads from a backend reply, namely a description, a content id and a
 * status string, and lets it travel in a Parcel.
 */
package app.assignment.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Attributes coming from backend
 *
 */
data class ContentAttributes(
    @SerializedName("status_desc")
    var statusDesc: String,
    @SerializedName("content_id")
    var contentId: Int,
    @SerializedName("status")
    var status: String

) : Parcelable {
    /**
     * The order string, int, string must match writeToParcel. A null string written for either
     * text field makes its !! throw.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readString()!!
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(statusDesc)
        parcel.writeInt(contentId)
        parcel.writeString(status)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Prints the JSON key names rather than the property names.
     */
    override fun toString(): String {
        return "Attributes(status_desc=$statusDesc, content_id=$contentId, status=$status)"
    }

    companion object CREATOR : Parcelable.Creator<ContentAttributes> {
        override fun createFromParcel(parcel: Parcel): ContentAttributes {
            return ContentAttributes(parcel)
        }

        override fun newArray(size: Int): Array<ContentAttributes?> {
            return arrayOfNulls(size)
        }
    }

}
