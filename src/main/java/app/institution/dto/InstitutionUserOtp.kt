/*
 * Gson model of an institution user's one time password record, which carries identity, role,
 * contact details and the otp value as nullable strings.
 */
package app.institution.dto

import com.google.gson.annotations.SerializedName

data class InstitutionUserOtp(
    @SerializedName("firstName")
    var firstName: String?,
    @SerializedName("generatedBy")
    var generatedBy: String?,
    @SerializedName("institutionId")
    var institutionId: String?,
    @SerializedName("institutionUserId")
    var institutionUserId: String?,
    @SerializedName("institutionUserRole")
    var institutionUserRole: String?,
    @SerializedName("lastName")
    var lastName: String?,
    @SerializedName("mailId")
    var mailId: String?,
    @SerializedName("otp")
    var otp: String?,
    @SerializedName("phoneNumber")
    var phoneNumber: String?
) {
    /** The licence the user registers under, sent back with the one time password. */
    @SerializedName("licenseId")
    var licenseId: String? = null

    /**
     * licenseId is declared in the class body, not the constructor, so it is left out of equals,
     * hashCode, copy and the component functions, and this string omits it as well.
     */
    override fun toString(): String =
        "InstituionUserOtp(firstName=$firstName, generatedBy=$generatedBy, institutionId=$institutionId" +
            ", institutionUserId=$institutionUserId, institutionUserRole=$institutionUserRole" +
            ", lastName=$lastName, mailId=$mailId, otp=$otp, phoneNumber=$phoneNumber)"
}
