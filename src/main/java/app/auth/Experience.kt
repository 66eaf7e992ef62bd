/*
 * Gson model pairing a teacher's id with a company; StudentDetails holds a list of these.
 */
package app.auth

import com.google.gson.annotations.SerializedName

data class Experience(
        @SerializedName("teacherId") var teacherId: Int = 0,
        @SerializedName("company") var company: String? = null
) {
    override fun toString() = "Experience(id=$teacherId, company=$company)"
}
