/*
 * Holds the identifiers that name one user within an institution. Gson fills it from JSON, and it
 * travels between Android components as a Parcelable. writeToParcel and the Parcel constructor
 * must keep the same three-field order.
 */
package app.institution.dto

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class InstitutionId (
    @SerializedName("institutionId")
    val institutionId : String,

    @SerializedName("institutionUserId")
    val institutionUserId : String,

    @SerializedName("institutionUserRole")
    val institutionUserRole : String
) : Parcelable {
    /**
     * Reads the institution id, then the user id, then the role, matching writeToParcel. A null
     * string at any position throws at the !! assertion.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(institutionId)
        parcel.writeString(institutionUserId)
        parcel.writeString(institutionUserRole)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up this CREATOR field to rebuild instances. InstitutionUserCredentialMaster
     * also calls it directly to read its nested id.
     */
    companion object CREATOR : Parcelable.Creator<InstitutionId> {
        override fun createFromParcel(parcel: Parcel): InstitutionId {
            return InstitutionId(parcel)
        }

        override fun newArray(size: Int): Array<InstitutionId?> {
            return arrayOfNulls(size)
        }
    }
}
