/*
 * Composite key that pairs an institution id with a student user id. It parcels as two bare
 * strings, so StudentDetail can embed it without a class header.
 */
package app.institution.dto

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class StudentId(
    @SerializedName("institutionId") var institutionId: String,

    @SerializedName("institutionUserIdStudent") var institutionUserId: String
):Parcelable{
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<StudentId> = StudentIdCreator()
    }

    /**
     * The order here, institutionId then institutionUserId, must match the two reads in
     * StudentIdCreator.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(institutionId)
        dest.writeString(institutionUserId)
    }

    override fun describeContents() = 0

    override fun toString(): String =
        "StudentId(institutionId=$institutionId, institutionUserIdStudent=$institutionUserId)"

    class StudentIdCreator : Parcelable.Creator<StudentId>
    {
        /**
         * Both reads use !!, so a null written for either field makes unparcelling throw.
         */
        override fun createFromParcel(parcel: Parcel) =
            StudentId(
                parcel.readString()!!,
                parcel.readString()!!
            )

        override fun newArray(size: Int): Array<StudentId?> = arrayOfNulls(size)
    }
}
