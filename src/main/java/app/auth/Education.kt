/*
 * Gson model pairing a teacher's id with a degree; StudentDetails holds a list of these.
 */
package app.auth

import com.google.gson.annotations.SerializedName

data class Education(
        @SerializedName("teacherId") var teacherId: Int = 0,
        @SerializedName("degree") var degree: String? = null
) {
    override fun toString() = "Education(id=$teacherId, degree=$degree)"
}
