/*
 * Describes one user's membership in an institution, as Gson maps it from JSON, with the nested
 * "id" object held as an InstitutionId. Parceling writes the nested id first through its own
 * writeToParcel, then six strings. The Parcel constructor reads them back in exactly that order,
 * so adding or reordering a field means changing both sides together.
 */
package app.institution.dto

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class InstitutionUserCredentialMaster (

    @SerializedName("id")
    val institutionId : InstitutionId,

    @SerializedName("institutionName")
    val institutionName : String,

    @SerializedName("institutionUserStatus")
    val institutionUserStatus : String,

    @SerializedName("lastUpdtId")
    val lastUpdtId : String,

    @SerializedName("lastUpdtTs")
    val lastUpdtTs : String,

    @SerializedName("userEndDate")
    val userEndDate : String,

    @SerializedName("userEnrollDate")
    val userEnrollDate : String
) : Parcelable {
    /**
     * The nested id is read first because writeToParcel wrote it first, so its three strings come
     * before institutionName in the parcel.
     */
    constructor(parcel: Parcel) : this(
        InstitutionId.createFromParcel(parcel),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // InstitutionId.writeToParcel does not read its flags argument, so the value passed here
        // does not change what is written.
        institutionId.writeToParcel(parcel, 0)
        parcel.writeString(institutionName)
        parcel.writeString(institutionUserStatus)
        parcel.writeString(lastUpdtId)
        parcel.writeString(lastUpdtTs)
        parcel.writeString(userEndDate)
        parcel.writeString(userEnrollDate)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<InstitutionUserCredentialMaster> {
        override fun createFromParcel(parcel: Parcel): InstitutionUserCredentialMaster {
            return InstitutionUserCredentialMaster(parcel)
        }

        override fun newArray(size: Int): Array<InstitutionUserCredentialMaster?> {
            return arrayOfNulls(size)
        }
    }
}
