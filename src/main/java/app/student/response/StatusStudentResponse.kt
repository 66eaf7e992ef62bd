/*
 * Gson wrapper that pairs StatusAttributes with a responseList array read as StudentRecord
 * entries, which have no timestamp.
 */
package app.student.response

import com.google.gson.annotations.SerializedName

data class StatusStudentResponse(
    @SerializedName("attributes") val attributes: StatusAttributes?,
    @SerializedName("responseList") val responseList: List<StudentRecord>?
) {
    override fun toString(): String = "Response(attributes=$attributes, students=$responseList)"
}
