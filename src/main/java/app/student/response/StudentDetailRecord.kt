/*
 * Gson model for one user row in a detail response. It is like StudentRecord, but adds
 * LAST_UPDATE_TIMESTAMP and reads the class from the key classs.
 */
package app.student.response

import com.google.gson.annotations.SerializedName

data class StudentDetailRecord(
    @SerializedName("LAST_UPDATE_TIMESTAMP") val lastUpdateTimestamp: String?,
    @SerializedName("PRIMARY_CONTACT_NUMBER") val mobileNumber: String?,
    @SerializedName("INSTITUTION_USER_ID") val userId: Int,
    @SerializedName("classs") val studentClass: String?,
    @SerializedName("Board") val board: String?,
    @SerializedName("INSTITUTION_NAME") val instituteName: String?,
    @SerializedName("name") val name: String?,
    @SerializedName("INSTITUTION_USER_ROLE") val userRole: String?
) {
    override fun toString(): String =
        "Students(update_timestamp=$lastUpdateTimestamp, mobileNumber=$mobileNumber, userId=$userId, classs=$studentClass, board=$board, instituteName=$instituteName, name=$name, userRole=$userRole)"
}
