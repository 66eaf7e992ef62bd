/*
 * Carries one result row that Gson maps from JSON. It ties an assignment and a student to a marks
 * id, a parameter name, remarks and a result. Unlike AssignmentInfo, the ids and the result are
 * strings.
 */
package app.assignment.data

import com.google.gson.annotations.SerializedName

data class AssignmentResult(
    @SerializedName("assignmentID")
    var assignmentId: String,

    @SerializedName("lastUpdateTS")
    var timeStamp: Long,

    @SerializedName("lastupdateId")
    var lastUpdatedId: String,

    @SerializedName("marksId")
    var marksId: Int,
    @SerializedName("paramaterName")
    var parameter: String,

    @SerializedName("remarks")
    var remarks: String,

    @SerializedName("result")
    var result: String,

    @SerializedName("studentID")
    var studentId: String
)
