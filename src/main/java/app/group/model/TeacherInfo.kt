/*
 * Teacher profile parsed from a Response envelope whose attributes are TeacherAttributes and whose
 * responseList holds the teachers. Every field is nullable with a null default, so keys absent
 * from the JSON stay null rather than failing. As a data class, its equals and hashCode cover all
 * sixteen fields.
 */
package app.group.model

import app.common.model.ApiResponse
import com.google.gson.annotations.SerializedName

data class TeacherInfo constructor(
	@SerializedName("gender")
	var gender: String? = null,
	@SerializedName("city")
	var city: String? = null,
	@SerializedName("classTeacherFlag")
	var classTeacherFlag: String? = null,
	@SerializedName("section")
	var section: String? = null,
	@SerializedName("dateOfBirth")
	var dateOfBirth: String? = null,
	@SerializedName("subjectTeacher")
	var subjectTeacher: String? = null,
	@SerializedName("institutionUserIdTeacher")
	var institutionUserIdTeacher: String? = null,
	@SerializedName("streetAddress")
	var streetAddress: String? = null,
	@SerializedName("imageUrl")
	var imageUrl: String? = null,
	@SerializedName("institutionUserName")
	var institutionUserName: String? = null,
	@SerializedName("pinCode")
	var pinCode: String? = null,
	@SerializedName("state")
	var state: String? = null,
	@SerializedName("class")
	var className: String? = null,
	@SerializedName("email")
	var email: String? = null,
	@SerializedName("institutionId")
	var institutionId: String? = null,
	@SerializedName("firstName")
	var firstName: String? = null
) {
	override fun toString(): String {
		return "Teacher(gender=$gender, city=$city, classTeacherFlag=$classTeacherFlag, section=$section, dateOfBirth=$dateOfBirth, subjectTeacher=$subjectTeacher, institutionUserIdTeacher=$institutionUserIdTeacher, streetAddress=$streetAddress, imageUrl=$imageUrl, institutionUserName=$institutionUserName, pinCode=$pinCode, state=$state, classI=$className, email=$email, institutionId=$institutionId, firstName=$firstName)"
	}

	/**
	 * Extends the shared ApiResponse attributes with the institution id, which stays empty when
	 * the key is missing.
	 */
	class TeacherAttributes : ApiResponse() {
		@SerializedName("institutionId")
		var institutionId: String = ""
	}

	/**
	 * Same envelope shape as the other Response types, but typed to TeacherAttributes so the
	 * institution id is read alongside the list.
	 */
	data class Response(
		@SerializedName("attributes") var attributes: TeacherAttributes? = null,
		@SerializedName("responseList") var teacher: List<TeacherInfo>? = null
	)
}
