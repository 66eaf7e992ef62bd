/*
 * Gson target for a status reply; keys that are absent leave status null and assignmentId 0.
 */
package app.assignment.data

import com.google.gson.annotations.SerializedName

data class AssignmentStatusResponse(
    @SerializedName("STATUS")
    var status : String? = null,
    @SerializedName("AssignmentId")
    var assignmentId : Int = 0
)
