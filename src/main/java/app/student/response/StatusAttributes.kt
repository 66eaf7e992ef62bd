/*
 * Gson model for a status block, read from the lowercase keys status and status_desc.
 */
package app.student.response

import com.google.gson.annotations.SerializedName

data class StatusAttributes(
    @SerializedName("status") val status: String?,
    @SerializedName("status_desc") val statusDesc: String?
) {
    override fun toString(): String = "Attributes(status=$status, desc=$statusDesc)"
}
