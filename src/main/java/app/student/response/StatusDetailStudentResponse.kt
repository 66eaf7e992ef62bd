/*
 * Gson wrapper that pairs StatusDetailAttributes with a responseList array read as
 * StudentDetailRecord entries. Either one is null when its key is absent.
 */
package app.student.response

import com.google.gson.annotations.SerializedName

data class StatusDetailStudentResponse(
    @SerializedName("attributes") val attributes: StatusDetailAttributes?,
    @SerializedName("responseList") val responseList: List<StudentDetailRecord>?
) {
    override fun toString(): String = "Response(attributes=$attributes, students=$responseList)"
}
