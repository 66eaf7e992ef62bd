/*
 * Gson model of one student row in a group listing. The rows arrive inside the nested Response
 * envelope, whose responseList holds them. Identity rests on studentId, studentName and
 * groupDescription. equals and hashCode read those same three fields, so equal rows hash alike and
 * hash-based collections de-duplicate by them. status and isChecked are local-only state that Gson
 * skips.
 */
package app.group.model

import app.common.model.ApiResponse
import com.google.gson.annotations.SerializedName

class ClassStudent {
	@SerializedName("LAST_UPDATE_ID")
	var lastUpdateId = 0
	@SerializedName("Group_Description")
	lateinit var groupDescription: String
	@SerializedName("Image_URL")
	var imageUrl: String? = null
	@SerializedName("CLASS")
	var className: String? = null

	@SerializedName("Student_Id")
	lateinit var studentId: String

	@SerializedName("STUDENT_NAME")
	lateinit var studentName: String
	@SerializedName("Board")
	var board: String? = null
	@SerializedName("Group_ID")
	var groupId = 0
	@SerializedName("EMAIL_ID")
	var email: String = ""
	@SerializedName("CLASS_ID")
	var classId: String? = null
	@SerializedName("SECTION_ID")
	var sectionId: String? = null
	@Transient
	var status: String? = null
	@Transient
	var isChecked = false
	/**
	 * This reads lateinit fields, so calling it before they are set throws
	 * UninitializedPropertyAccessException; hashCode has the same precondition.
	 */
	override fun equals(other: Any?): Boolean {
		return if (other == null) false else if (other === this) true else {
			if (javaClass != other.javaClass) {
				false
			} else (other as ClassStudent).let { studentId == it.studentId && studentName == it.studentName && groupDescription == it.groupDescription }
		}
	}

	override fun hashCode(): Int {
		var result = 31 + studentId.hashCode()
		result = result * 31 + studentName.hashCode()
		result = result * 31 + groupDescription.hashCode()
		return result
	}

	override fun toString(): String {
		return "Student(lastUpdateId=$lastUpdateId, groupName=$groupDescription, imageUrl=$imageUrl, CLASS=$className, id=$studentId, name=$studentName, Board=$board, Group_ID=$groupId, status=$status, isChecked=$isChecked)"
	}

	data class Response(
		@SerializedName("attributes")
		var attributes: ApiResponse? = null,
		@SerializedName("responseList")
		var students: List<ClassStudent>? = null
	)
}
