/*
 * Gson models for an OTP lookup. The response wraps the attributes plus a list of ExistingOtp
 * entries, and each entry holds one InstitutionUserOtp under a key that must exactly match the
 * server's name.
 */
package app.institution.dto

import com.google.gson.annotations.SerializedName

data class ExistingOtp(
    // the serialized key carries a trailing space
    @SerializedName("InstitutionUserOtp ")
    var institutionUserOtp: InstitutionUserOtp?
){
    override fun toString(): String =
        "ExistingOneTimePassword(InstitutionUserOtp=$institutionUserOtp)"

    data class ExistingOtpResponse(
        @SerializedName("attributes")
        var attributes: app.common.model.ApiResponse?,
        @SerializedName("responseList")
        var responseList: List<ExistingOtp>?
    ) {
        override fun toString(): String =
            "Response(attributes=$attributes, responseList=$responseList)"
    }

}
