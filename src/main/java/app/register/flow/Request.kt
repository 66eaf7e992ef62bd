/*
 * Bundles the institute name, license and user that form the body sent to register a user. It is
 * made Parcelable by writing each part in turn with that part's own writeToParcel.
 * createFromParcel reads them back in the same order through each part's CREATOR, so the two
 * sequences must stay matched.
 */
package app.register.flow

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Data class to represent the registration request
 *
 */
data class RegistrationRequest(
    @SerializedName("institutionDto") var institute: User.Institute.Name,
    @SerializedName("validateLicenseDto") var license: License,
    @SerializedName("addUserDto") var user: User
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            // Each part gets flags of 0, whatever flags the caller passed.
            institute.writeToParcel(this, 0)
            license.writeToParcel(this, 0)
            user.writeToParcel(this, 0)
        }
    }

    companion object {
        @JvmField val CREATOR = RegistrationRequestCreator()
    }

    class RegistrationRequestCreator : Parcelable.Creator<RegistrationRequest> {

        /**
         * Reads must follow the write order exactly: institute, then license, then user.
         */
        override fun createFromParcel(source: Parcel) = RegistrationRequest(
            User.Institute.Name.CREATOR.createFromParcel(source),
            License.CREATOR.createFromParcel(source),
            User.CREATOR.createFromParcel(source)
        )

        override fun newArray(size: Int) = arrayOfNulls<RegistrationRequest>(size)
    }
}
