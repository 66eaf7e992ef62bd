/*
 * Reply to createGroup: a status string and the new group's id, which stays 0 if the key is
 * absent.
 */
package app.group.model

import com.google.gson.annotations.SerializedName

data class GroupResult(
	@SerializedName("STATUS")
	var status: String? = null,

	@SerializedName("GROUP_ID")
	var groupId: Int = 0
) {
	override fun toString(): String {
		return "Response(status=$status, groupId=$groupId)"
	}
}
