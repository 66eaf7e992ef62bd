/*
 * Gson model of the OTP generation reply: a status in attributes and a list of wrapped
 * OneTimePassword records.
 */
package app.institution.dto

import com.google.gson.annotations.SerializedName

data class NewOneTimePassword(
        @SerializedName("InstitutionUserOtp ")
        var InstitutionUserOtp: OneTimePassword
) {
    data class Response(
            @SerializedName("attributes")
            var attributes: OtpStatus?,
            @SerializedName("responseList")
            var responseList: List<NewOneTimePassword>
    )
}
