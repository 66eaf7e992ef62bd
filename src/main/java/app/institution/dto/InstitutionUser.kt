/*
 * Wraps one InstitutionUserOtp2 so Gson can read it from JSON and Android can pass it between
 * components as a Parcelable. Its parcel holds only the wrapped object's fields, written and read
 * by that object's own parcel code.
 */
package app.institution.dto

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class InstitutionUser(
    @SerializedName("InstitutionUserOtp ")
    var institutionUserOtp: InstitutionUserOtp2
): Parcelable {
    class InstitutionUserCreator : Parcelable.Creator<InstitutionUser> {
        /**
         * Reads the wrapped object straight from the parcel, which matches writeToParcel because
         * that method writes nothing else.
         */
        override fun createFromParcel(source: Parcel) = InstitutionUser(
            InstitutionUserOtp2.CREATOR.createFromParcel(source)
        )

        override fun newArray(size: Int): Array<InstitutionUser?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        institutionUserOtp.writeToParcel(this, 0)
    }

    override fun toString(): String {
        return "User(institutionUserOtp=$institutionUserOtp)"
    }

    companion object {
        @JvmField
        val CREATOR = InstitutionUserCreator()
    }
}
