/*
 * A single-field value type for a Gson-mapped "Content_Path" string that can travel in a Bundle or
 * Intent as a Parcelable. Equality and hash depend only on contentPath. writeToParcel writes that
 * one string and CREATOR reads it back in the same order, so the two must change together. A null
 * string read back throws on the !!.
 */
package app.assignment.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class ContentPath(
        @SerializedName("Content_Path")
        val contentPath: String) : Parcelable {

    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            other is ContentPath -> this.contentPath == other.contentPath
            else -> false
        }
    }

    override fun hashCode(): Int = contentPath.hashCode()

    override fun toString(): String = "ContentPath(content_path=$contentPath)"

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(contentPath)
    }

    companion object CREATOR : Parcelable.Creator<ContentPath> {

        override fun createFromParcel(source: Parcel): ContentPath {
            return ContentPath(
                    source.readString()!!)
        }

        override fun newArray(size: Int): Array<ContentPath?> {
            return Array<ContentPath?>(size) { null }
        }
    }

    override fun describeContents(): Int = 0
}
