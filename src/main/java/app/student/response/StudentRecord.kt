/*
 * Gson model for one user row in a status response. Unlike StudentDetailRecord, it reads the class
 * from the key class and has no timestamp.
 */
package app.student.response

import com.google.gson.annotations.SerializedName

data class StudentRecord(
    @SerializedName("PRIMARY_CONTACT_NUMBER") val mobileNumber: String?,
    @SerializedName("INSTITUTION_USER_ID") val userId: Int,
    @SerializedName("class") val studentClass: String?,
    @SerializedName("Board") val board: String?,
    @SerializedName("INSTITUTION_NAME") val instituteName: String?,
    @SerializedName("name") val name: String?,
    @SerializedName("INSTITUTION_USER_ROLE") val userRole: String?
) {
    /**
     * Prints studentClass under the label classs in the logged text.
     */
    override fun toString(): String =
        "Students(mobileNumber=$mobileNumber, userId=$userId, classs=$studentClass, board=$board, instituteName=$instituteName, name=$name, userRole=$userRole)"
}
