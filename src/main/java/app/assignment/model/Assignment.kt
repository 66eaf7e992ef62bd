/*
 * Holds one assignment as Gson parses it from the backend, and carries it between Android
 * components as a Parcelable. Gson maps each JSON key named in @SerializedName onto a constructor
 * property. The Parcel constructor and writeToParcel then copy the same sixteen values in one
 * fixed order. The nested classes model the list reply: AssignmentListResponse holds attributes
 * and a list of AssignmentData, and each AssignmentData holds a list of Assignment, with every
 * level nullable.
 */
package app.assignment.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Assignment data class
 *
 */
data class Assignment(

    @SerializedName("assignment_ID")
    val assignmentId: Int,
    @SerializedName("iD")
    val id: Int,
    @SerializedName("teacher_ID")
    val teacherId: Int,
    @SerializedName("assignment_Type")
    val assignmentType: String,
    @SerializedName("content_Master_ID")
    val contentMasterId: Int,
    @SerializedName("content_path")
    val contentPath: String,
    @SerializedName("remarks")
    val remarks: Int,
    @SerializedName("content_File_Type")
    val contentFileType: String,
    @SerializedName("title")
    val title: String,
    @SerializedName("status")
    val status: String,
    @SerializedName("result")
    val result: Int,
    @SerializedName("paramater_Id")
    val parameterId: String,
    @SerializedName("resultRemarks")
    val resultRemarks: String,
    @SerializedName("teacherName")
    val teacherName: String,
    @SerializedName("lastUpdateTs")
    val lastUpdateTs: String,
    var strDate: String
) : Parcelable {
    /**
     * Reads fields in exactly the order writeToParcel writes them, so adding, removing or
     * reordering a field on one side only shifts every later value. Each !! throws
     * NullPointerException if a null string was written. That can happen because Gson sets fields
     * by reflection and can leave a non-null String property null when its JSON key is missing.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!, parcel.readString()!!
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(assignmentId)
        parcel.writeInt(id)
        parcel.writeInt(teacherId)
        parcel.writeString(assignmentType)
        parcel.writeInt(contentMasterId)
        parcel.writeString(contentPath)
        parcel.writeInt(remarks)
        parcel.writeString(contentFileType)
        parcel.writeString(title)
        parcel.writeString(status)
        parcel.writeInt(result)
        parcel.writeString(parameterId)
        parcel.writeString(resultRemarks)
        parcel.writeString(teacherName)
        parcel.writeString(lastUpdateTs)
        parcel.writeString(strDate)
    }

    /**
     * Zero, because the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The labels differ from the property names: remarks prints as marksObtained and resultRemarks
     * prints as remarks, so read logs with that mapping in mind.
     */
    override fun toString(): String {
        return "Assignment(assignmentId=$assignmentId, id=$id, teacherId=$teacherId, type=$assignmentType, " +
                "contentMasterId=$contentMasterId, contentPath=$contentPath, marksObtained=$remarks, " +
                "contentFileType=$contentFileType, title=$title, status=$status, result=$result, " +
                "parameterId=$parameterId, remarks=$resultRemarks, teacherName=$teacherName, " +
                "timeStamp=$lastUpdateTs, strDate=$strDate)"
    }

    /**
     * Naming the companion CREATOR makes Kotlin emit the static CREATOR field that Android looks
     * up to rebuild an Assignment from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<Assignment> {
        override fun createFromParcel(parcel: Parcel): Assignment {
            return Assignment(parcel)
        }

        override fun newArray(size: Int): Array<Assignment?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Assignment attributes
     *
     */
    data class AssignmentAttributes(
        @SerializedName("Status")
        var status: String?

    ) {
        override fun toString(): String {
            return "Attributes(status=$status)"
        }
    }

    /**
     * Assignment data
     *
     */
    data class AssignmentData(
        @SerializedName("studentAssignmentDetails")
        var assignments: List<Assignment>?
    ) {
        override fun toString(): String {
            return "Data(assignments=$assignments)"
        }
    }

    /**
     * Assignment list response
     *
     */
    data class AssignmentListResponse(
        @SerializedName("attributes")
        var attributes: AssignmentAttributes?,
        @SerializedName("responseList")
        var responseList: List<AssignmentData>?
    ) {
        override fun toString(): String {
            return "Response(attributes=$attributes, data=$responseList)"
        }
    }
}
