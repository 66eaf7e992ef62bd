/*
 * Gson model with the same status and status_desc keys as StatusAttributes, used by
 * StatusDetailStudentResponse.
 */
package app.student.response

import com.google.gson.annotations.SerializedName

data class StatusDetailAttributes(
    @SerializedName("status") val status: String?,
    @SerializedName("status_desc") val statusDesc: String?
) {
    override fun toString(): String = "Attributes(status=$status, desc=$statusDesc)"
}
