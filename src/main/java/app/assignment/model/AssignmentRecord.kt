/*
 * Holds one assignment record from a reply with capitalised JSON keys, and carries it between
 * Android components as a Parcelable. AssignmentRecordResponse wraps a list of these records
 * together with ApiResponse attributes. Unlike the other string properties, contentPath may be
 * null, and it keeps that null through a parcel round trip.
 */
package app.assignment.model

import android.os.Parcel
import android.os.Parcelable
import app.common.model.ApiResponse
import com.google.gson.annotations.SerializedName

/**
 * Assignment data class
 *
 */
data class AssignmentRecord(

    @SerializedName("Status")
    var status: String,
    @SerializedName("Assignment_ID")
    var assignmentId: Int,
    @SerializedName("Assignment_Type")
    val assignmentType: String,
    @SerializedName("Content_path")
    var contentPath: String?,
    @SerializedName("Remarks")
    val remarks: Int,
    @SerializedName("Content_File_Type")
    val contentFileType: String,


    @SerializedName("Title")
    val title: String,
    @SerializedName("Content_Master_ID")
    val contentMasterId: Int,
    @SerializedName("Last_Update_TS")
    val lastUpdateTs: String,
    var strDate: String
) : Parcelable {
    /**
     * Reads fields in the same order writeToParcel writes them. contentPath is read without !!, so
     * a null path comes back as null. Every other string throws NullPointerException if null was
     * written.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString(),
        parcel.readInt(),
        parcel.readString()!!,

        parcel.readString()!!,
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!
    ) {
    }

    /**
     * status, assignmentId, contentPath and strDate are var, so values changed after parsing are
     * the ones written here.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(status)
        parcel.writeInt(assignmentId)
        parcel.writeString(assignmentType)
        parcel.writeString(contentPath)
        parcel.writeInt(remarks)
        parcel.writeString(contentFileType)

        parcel.writeString(title)
        parcel.writeInt(contentMasterId)
        parcel.writeString(lastUpdateTs)
        parcel.writeString(strDate)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Labels assignmentId as id and lastUpdateTs as timeStamp.
     */
    override fun toString(): String {
        return "Assignment(status=$status, id=$assignmentId, assignmentType=$assignmentType, " +
                "contentPath=$contentPath, remarks=$remarks, contentFileType=$contentFileType, " +
                "title=$title, contentMasterId=$contentMasterId, timeStamp=$lastUpdateTs, strDate=$strDate)"
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Android uses to
     * rebuild instances.
     */
    companion object CREATOR : Parcelable.Creator<AssignmentRecord> {
        override fun createFromParcel(parcel: Parcel): AssignmentRecord {
            return AssignmentRecord(parcel)
        }

        override fun newArray(size: Int): Array<AssignmentRecord?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Assignment record response ie Assignment list
     *
     */
    data class AssignmentRecordResponse(
        @SerializedName("attributes")
        var attributes: ApiResponse?,
        @SerializedName("responseList")
        var assignments: List<AssignmentRecord>?
    ) {
        override fun toString(): String {
            return "Response(attributes=$attributes, assignments=$assignments)"
        }
    }
}
