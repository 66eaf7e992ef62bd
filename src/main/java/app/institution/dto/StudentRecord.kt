/*
 * Pairs a student's detail with that student's credential record, both as one Gson list item and
 * as one Parcelable. Each half writes itself into the same parcel, back to back.
 */
package app.institution.dto

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class StudentRecord(
    @SerializedName("StudentDtl")
    var studentDetail: StudentDetail,
    @SerializedName("InstitutionUserCredentialMaster")
    var institutionCredential: InstitutionUserCredentialMaster
):Parcelable
{
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<StudentRecord> = StudentRecordCreator()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // StudentDetail is written first and read first in createFromParcel; swapping either order
        // would make each creator read the other's data.
        studentDetail.writeToParcel(dest,0)
        institutionCredential.writeToParcel(dest,0)
    }

    override fun describeContents() = 0

    override fun toString(): String =
        "ResponseObj(stdDtl=$studentDetail, insuserCred=$institutionCredential)"

    class StudentRecordCreator : Parcelable.Creator<StudentRecord>{

        /**
         * The nested CREATORs are called directly, because no class names were written into the
         * parcel.
         */
        override fun createFromParcel(parcel: Parcel): StudentRecord = StudentRecord(
            StudentDetail.CREATOR.createFromParcel(parcel),
            InstitutionUserCredentialMaster.CREATOR.createFromParcel(parcel)
        )

        override fun newArray(size: Int): Array<StudentRecord?> = arrayOfNulls(size)
    }

}
