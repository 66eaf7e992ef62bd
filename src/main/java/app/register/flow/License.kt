package app.register.flow

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Data class to represent License
 *
 */
data class License(
    @SerializedName("licenseKey") var key: String,
    @SerializedName("institutionId") var institutionId: Int
) : Parcelable {

    /** The licence id the server sent with the one time password; set before registering. */
    @SerializedName("licenseId")
    var licenseId: Int = 0

    override fun describeContents() = 0

    /**
     * The write order (key, then institutionId) must match the read order in createFromParcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            writeString(key)
            writeInt(institutionId)
        }
    }

    companion object {
        @JvmField val CREATOR = LicenseCreator()
    }

    class LicenseCreator : Parcelable.Creator<License> {

        /**
         * readString() can return null, but key is non-null, so a parcel without a key fails here.
         */
        override fun createFromParcel(source: Parcel) =
            License(source.readString(), source.readInt())

        override fun newArray(size: Int) = arrayOfNulls<License>(size)
    }


}
