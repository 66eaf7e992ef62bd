/*
 * Gson-mapped record of one student's submission for an assignment activity, with its content,
 * path, type, an integer result and the owning ids.
 */
package app.assignment.data

import com.google.gson.annotations.SerializedName

/**
 * Because every parameter has a default, Kotlin also generates a no-argument constructor, so
 * absent JSON keys keep these defaults; parameterId binds to the key spelled paramaterId.
 */
data class Submission(
	@SerializedName("assignmentId") var assignmentId: Int = 0,
	@SerializedName("content") var content: String = "",
	@SerializedName("contentPath") var  contentPath: String  = "",
	@SerializedName("contentType") var contentType: String = "",
	@SerializedName("lastUpdateTs") var lastUpdateTs: String = "", 
	@SerializedName("paramaterId") var parameterId: String = "",
	@SerializedName("result") var result: Int = 0,
	@SerializedName("studentActivityId") var studentActivityId: Int = 0,
	@SerializedName("studentId") var  studentId: Int = 0
)
