/*
 * Holds one assignment record that Gson maps from JSON keys such as "content_Path" and "due_DATE",
 * and lets it move between Android components as a Parcelable. The secondary constructor and
 * writeToParcel must stay in step: one writes fourteen values in a fixed order and the other reads
 * them back in that order. The date property is not filled from JSON, since Gson skips transient
 * fields, but it still goes through the parcel.
 */
package app.assignment.data

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class AssignmentInfo(
    @field:SerializedName("studentName")
    val studentName: String,
    @field:SerializedName("content_Path")
    val contentPath: String,
    @field:SerializedName("progress")
    val progress: String,
    @field:SerializedName("content_Type")
    val contentType: String,
    @field:SerializedName("last_Update_TS")
    val timeStamp: Long,
    @field:SerializedName("title")
    val title: String,
    @field:SerializedName("assignment_Type")
    val assignmentType: String,
    @field:SerializedName("student_UserID")
    val studentId: Int,
    @field:SerializedName("assignment_ID")
    val assignmentId: Int,
    @field:SerializedName("due_DATE")
    val dueDate: String?,
    @field:SerializedName("status")
    val status: String,
    @field:SerializedName("remarks")
    val remarks: String,
    @field:SerializedName("result")
    val result: Int,
    @Transient var date : String,
) : Parcelable {
    /**
     * Reads values in exactly the order writeToParcel writes them. dueDate is the only string read
     * without !!, so a null due date survives the round trip, while a null in any other string
     * slot throws here.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readLong(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readString()!!
    ) {
    }

    /**
     * Adding, removing or reordering a write here shifts every later read in the parcel
     * constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(studentName)
        parcel.writeString(contentPath)
        parcel.writeString(progress)
        parcel.writeString(contentType)
        parcel.writeLong(timeStamp)
        parcel.writeString(title)
        parcel.writeString(assignmentType)
        parcel.writeInt(studentId)
        parcel.writeInt(assignmentId)
        parcel.writeString(dueDate)
        parcel.writeString(status)
        parcel.writeString(remarks)
        parcel.writeInt(result)
        parcel.writeString(date)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AssignmentInfo?> = object : Parcelable.Creator<AssignmentInfo?> {
            override fun createFromParcel(parcel: Parcel): AssignmentInfo? {
                return AssignmentInfo(parcel)
            }

            override fun newArray(size: Int): Array<AssignmentInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
