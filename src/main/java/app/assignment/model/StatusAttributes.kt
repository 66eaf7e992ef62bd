/*
 * Wraps the single status string of a backend reply so that Gson can parse it and Android can pass
 * it in a Parcel.
 */
package app.assignment.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Status attribute coming from backend
 *
 */
data class StatusAttributes(
    @SerializedName("status")
    val status: String

) : Parcelable {
    /**
     * Reads back the one string that writeToParcel writes. A null status written there makes !!
     * throw NullPointerException.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(status)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "Attributes(status=$status)"
    }

    companion object CREATOR : Parcelable.Creator<StatusAttributes> {
        override fun createFromParcel(parcel: Parcel): StatusAttributes {
            return StatusAttributes(parcel)
        }

        override fun newArray(size: Int): Array<StatusAttributes?> {
            return arrayOfNulls(size)
        }
    }

}
