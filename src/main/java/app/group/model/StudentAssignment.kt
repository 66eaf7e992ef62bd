/*
 * One student-to-group mapping sent in the list body of mapStudentsToGroup. Ids are integers here,
 * unlike the string ids on the read models.
 */
package app.group.model

import com.google.gson.annotations.SerializedName

data class StudentAssignment constructor(
	@SerializedName("groupID")
	var groupId: Int,
	@SerializedName("lASTUPDATEID")
	var lastUpdateId: Int,
	@SerializedName("lASTUPDATETIMESTAMP")
	var timeStamp: String,
	@SerializedName("teacherId")
	var teacherId: Int,
	@SerializedName("studentId")
	var studentId: Int
) {
	override fun toString(): String {
		return "Mapper(groupId=$groupId, lastUpdateId=$lastUpdateId, timeStamp=$timeStamp, teacherId=$teacherId, studentId=$studentId)"
	}
}
