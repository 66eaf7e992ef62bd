/*
 * Gson model of the user record returned by a successful login and passed to
 * LoginScreen.showStudentDetails. It combines personal and contact fields and the user's
 * institution account. It also holds nested lists of roles (Institute) and of teacher experience
 * and education entries. Because every parameter has a default, fields missing from the JSON keep
 * these values: null for optional strings, empty text for firstName, password, primary contact
 * number and username, zero for the numeric ids and timestamp, and empty lists.
 */
package app.auth

import com.google.gson.annotations.SerializedName

/**
 * institutionUserId is an Int here, while UserId in the request holds it as a String.
 */
data class StudentDetails(
        @SerializedName("city") var city: String? = null,
        @SerializedName("dateOfBirth") var dateOfBirth: String? = null,
        @SerializedName("emailId") var emailId: String? = null,
        @SerializedName("firstName") var firstName: String = "",
        @SerializedName("gender") var gender: String? = null,
        @SerializedName("imageUrl") var imageUrl: String? = null,
        @SerializedName("institutionUserPassword") var institutionUserPassword: String = "",
        @SerializedName("lastName") var lastName: String? = null,
        @SerializedName("lastUpdateId") var lastUpdateId: String? = null,
        @SerializedName("lastUpdateTimestamp") var lastUpdateTimestamp: Long = 0,
        @SerializedName("middleName") var middleName: String? = null,
        @SerializedName("pincode") var pincode: String? = null,
        @SerializedName("primaryContactNumber") var primaryContactNumber: String = "",
        @SerializedName("secondaryContactNumber") var secondaryContactNumber: String? = null,
        @SerializedName("state") var state: String? = null,
        @SerializedName("streetAddress") var streetAddress: String? = null,
        @SerializedName("userTaxId") var userTaxId: String? = null,
        @SerializedName("userUniqueId") var userUniqueId: String? = null,

        @SerializedName("institutionId") var institutionId: Int = 0,
        @SerializedName("institutionUserId") var institutionUserId: Int = 0,
        @SerializedName("institutionUserName") var institutionUserName: String = "",
        @SerializedName("reset") var reset: String? = null,

        @SerializedName("institutionUserRoles") var institutionUserRoles: List<Institute> = emptyList(),
        @SerializedName("lstTeacherExperience") var teacherExperiences: List<Experience> = emptyList(),
        @SerializedName("lstTeacherEducation") var teacherEducations: List<Education> = emptyList()
) {
    // Some labels here differ from the JSON keys (dob, taxId, uniqueId, resetPasswordStatus,
    // roles). The nested lists print through each item's own toString.
    override fun toString() = "Detail(city=$city, dob=$dateOfBirth, email=$emailId, firstName=$firstName" +
            ", gender=$gender, imageUrl=$imageUrl, password=$institutionUserPassword, lastName=$lastName" +
            ", lastUpdateId=$lastUpdateId, timeStamp=$lastUpdateTimestamp, middleName=$middleName" +
            ", pincode=$pincode, primaryContactNumber=$primaryContactNumber" +
            ", secondaryContactNumber=$secondaryContactNumber, state=$state, address=$streetAddress" +
            ", taxId=$userTaxId, uniqueId=$userUniqueId, institutionId=$institutionId, id=$institutionUserId" +
            ", username=$institutionUserName, resetPasswordStatus=$reset, roles=$institutionUserRoles" +
            ", teacherExperience=$teacherExperiences, teacherEducation=$teacherEducations)"
}
