/*
 * Carries one status string, read from the JSON key "status", and passes it between Android
 * components as a Parcelable by writing and reading that one string.
 */
package app.institution.dto

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Attributes (
    @SerializedName("status")
    val status : String

) :Parcelable{
    /**
     * Reads the string back in the order writeToParcel wrote it. If the parcel holds a null there,
     * the !! assertion throws.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(status)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Attributes> {
        override fun createFromParcel(parcel: Parcel): Attributes {
            return Attributes(parcel)
        }

        override fun newArray(size: Int): Array<Attributes?> {
            return arrayOfNulls(size)
        }
    }
}
