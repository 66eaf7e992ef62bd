/*
 * Holds one institution user's OTP record (names, ids, role, mail, phone and the code itself),
 * which Gson maps from JSON fields of the same names. It travels through Android parcels as nine
 * strings: writeToParcel writes them in a fixed order and the creator reads them back in that same
 * order, so the two lists must be changed together.
 */
package app.institution.dto

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class InstitutionUserOtp2(
    @SerializedName("firstName")
    var firstName: String,
    @SerializedName("generatedBy")
    var generatedBy: String,
    @SerializedName("institutionId")
    var institutionId: String,
    @SerializedName("institutionUserId")
    var institutionUserId: String,
    @SerializedName("institutionUserRole")
    var institutionUserRole: String,
    @SerializedName("lastName")
    var lastName: String,
    @SerializedName("mailId")
    var mailId: String,
    @SerializedName("otp")
    var otp: String,
    @SerializedName("phoneNumber")
    var phoneNumber: String
): Parcelable {

    class InstitutionUserOtpCreator : Parcelable.Creator<InstitutionUserOtp2> {
        /**
         * Each readString follows writeToParcel's order. Every field is a non-null String, so the
         * !! fails only when the parcel was written by other code or out of step.
         */
        override fun createFromParcel(source: Parcel) = InstitutionUserOtp2(
            source.readString()!!,
            source.readString()!!,
            source.readString()!!,
            source.readString()!!,
            source.readString()!!,
            source.readString()!!,
            source.readString()!!,
            source.readString()!!,
            source.readString()!!
        )

        override fun newArray(size: Int): Array<InstitutionUserOtp2?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(firstName)
        writeString(generatedBy)
        writeString(institutionId)
        writeString(institutionUserId)
        writeString(institutionUserRole)
        writeString(lastName)
        writeString(mailId)
        writeString(otp)
        writeString(phoneNumber)
    }

    override fun toString(): String {
        return "InstitutionUserOtp(firstName=$firstName, generatedBy=$generatedBy, institutionId=$institutionId, " +
            "institutionUserId=$institutionUserId, institutionUserRole=$institutionUserRole, lastName=$lastName, " +
            "mailId=$mailId, otp=$otp, phoneNumber=$phoneNumber)"
    }

    companion object {
        @JvmField
        val CREATOR = InstitutionUserOtpCreator()
    }
}
