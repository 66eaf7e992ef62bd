/*
 * Student profile from the server, parsed by Gson and passed between Android components as a
 * Parcelable. writeToParcel flattens the nested StudentId followed by fourteen strings, and
 * StudentDetailCreator reads them back in the same sequence, so both lists must change together.
 * CREATOR is the static field the platform looks up to rebuild instances.
 */
package app.institution.dto

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class StudentDetail(
    @SerializedName("id")
    var studentId: StudentId,

    @SerializedName("board")
    var board: String,

    @SerializedName("class_")
    var className: String,

    @SerializedName("classEndDate")
    var classEndDate: String,

    @SerializedName("classStartDate")
    var classStartDate: String,

    @SerializedName("fathers_Name")
    var fathersName: String,

    @SerializedName("image_URL")
    var imageUrl: String,

    @SerializedName("institutionUserIdTeacher")
    var teacherUserId: String,

    @SerializedName("lastUpdateId")
    var lastUpdateId: String,

    @SerializedName("lastUpdateTimestamp")
    var lastUpdateTimestamp: String,

    @SerializedName("sec")
    var section: String,

    @SerializedName("studentName")
    var studentName: String,

    @SerializedName("studentRollNum")
    var studentRollNumber: String,

    @SerializedName("studentType")
    var studentType: String,

    @SerializedName("subcriptionType")
    var subscriptionType: String
):Parcelable

{
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<StudentDetail> = StudentDetailCreator()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // StudentId writes its two strings inline rather than through writeParcelable, so no class
        // name is recorded and the reader must call StudentId.CREATOR directly at this same
        // position.
        studentId.writeToParcel(dest,0)
        dest.writeString(board)
        dest.writeString(className)
        dest.writeString(classEndDate)
        dest.writeString(classStartDate)
        dest.writeString(fathersName)
        dest.writeString(imageUrl)
        dest.writeString(teacherUserId)
        dest.writeString(lastUpdateId)
        dest.writeString(lastUpdateTimestamp)
        dest.writeString(section)
        dest.writeString(studentName)
        dest.writeString(studentRollNumber)
        dest.writeString(studentType)
        dest.writeString(subscriptionType)
    }

    // Zero signals that the parcel holds no file descriptors.
    override fun describeContents() = 0

    override fun toString(): String =
        "StudentDtl(id=$studentId, board=$board, class_=$className, classEndDate=$classEndDate" +
            ", classStartDate=$classStartDate, fathers_Name=$fathersName, image_URL=$imageUrl" +
            ", institutionUserIdTeacher=$teacherUserId, lastUpdateId=$lastUpdateId" +
            ", lastUpdateTimestamp=$lastUpdateTimestamp, sec=$section, studentName=$studentName" +
            ", studentRollNum=$studentRollNumber, studentType=$studentType, subcriptionType=$subscriptionType)"

    class StudentDetailCreator : Parcelable.Creator<StudentDetail>
    {
        /**
         * Reads by position: two strings for StudentId, then board through subscriptionType in
         * constructor order. Each readString()!! throws NullPointerException if that slot held
         * null, so every written field must be non-null.
         */
        override fun createFromParcel(parcel: Parcel): StudentDetail =
            StudentDetail(
                StudentId.CREATOR.createFromParcel(parcel),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )

        /**
         * Used by the platform when unparcelling arrays; every slot starts as null.
         */
        override fun newArray(size: Int): Array<StudentDetail?> = arrayOfNulls(size)
    }
}
