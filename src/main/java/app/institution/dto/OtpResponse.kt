/*
 * Gson-mapped reply to an OTP request holding status attributes, a list of matching institution
 * users and an untyped data payload, each null when absent.
 */
package app.institution.dto

import com.google.gson.annotations.SerializedName

data class OtpResponse(
    @SerializedName("attributes")
    var attributes: Attributes? = null,
    @SerializedName("responseList")
    var responseList: List<InstitutionUser>? = null,
    @SerializedName("responseDataTO")
    var responseData: Any? = null
) {
    override fun toString(): String {
        return "Response(attributes=$attributes, responseList=$responseList, data=$responseData)"
    }
}
