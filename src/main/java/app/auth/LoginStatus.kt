/*
 * Attributes of the login reply: the status that LoginResponseHandler checks, its description, and
 * the user's details.
 */
package app.auth

import com.google.gson.annotations.SerializedName

data class LoginStatus(
        @SerializedName("status_desc") var description: String? = null,
        @SerializedName("student_details") var details: StudentDetails? = null,
        @SerializedName("status") var status: String? = null
) {
    override fun toString() = "Attributes(description=$description, details=$details, status=$status)"
}
