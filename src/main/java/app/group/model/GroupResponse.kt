package app.group.model

import app.common.model.ApiResponse
import com.google.gson.annotations.SerializedName

/**
 * The reply of the fee service's getGroupById: the status and the students of the group.
 */
data class GroupResponse(
	@SerializedName("attributes")
	val attributes: ApiResponse,
	@SerializedName("responseList")
	val data: List<ClassStudent>
)
