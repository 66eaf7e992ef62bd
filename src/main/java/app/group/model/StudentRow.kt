/*
 * Student row returned by addStudentToGroup, parcelable for passing between screens. Its Response
 * envelope uses the same attributes and responseList keys as ClassStudent.Response. status and
 * isChecked are skipped by Gson but are written to the parcel, so selection state survives
 * parceling.
 */
package app.group.model

import android.os.Parcel
import android.os.Parcelable
import app.common.model.ApiResponse
import com.google.gson.annotations.SerializedName

data class StudentRow(
		@SerializedName("INSTITUTION_USER_ID_STUDENT")
		var studentId: String,
		@SerializedName("STUDENT_NAME")
		var studentName: String,
		@Transient
		var status: String,
		@Transient
		var isChecked: Boolean
) : Parcelable {
	override fun describeContents(): Int {
		return 0
	}

	/**
	 * The order must match StudentRowCreator: id, name, status, then isChecked as 1 or 0. Any
	 * nonzero int reads back as true.
	 */
	override fun writeToParcel(parcel: Parcel, i: Int) {
		parcel.writeString(studentId)
		parcel.writeString(studentName)
		parcel.writeString(status)
		parcel.writeInt(if (isChecked) 1 else 0)
	}

	override fun toString(): String {
		return "Student(id=$studentId, name=$studentName, status=$status, isChecked=$isChecked)"
	}

	internal class StudentRowCreator : Parcelable.Creator<StudentRow> {
		override fun createFromParcel(parcel: Parcel): StudentRow {
			return StudentRow(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readInt() != 0)
		}

		override fun newArray(i: Int): Array<StudentRow?> {
			return arrayOfNulls(i)
		}
	}

	data class Response(
			@SerializedName("attributes")
			var attributes: ApiResponse? = null,
			@SerializedName("responseList")
			var students: List<StudentRow>? = null
	)

	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<StudentRow> = StudentRowCreator()
	}

}
