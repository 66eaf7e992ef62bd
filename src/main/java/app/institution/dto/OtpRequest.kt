/*
 * Carries an OTP and a phone number as a Gson request body; both default to empty strings.
 */
package app.institution.dto

import com.google.gson.annotations.SerializedName

data class OtpRequest(
    @SerializedName("otp")
    var otp: String = "",
    @SerializedName("phoneNo")
    var phoneNo: String = ""
) {
    override fun toString(): String {
        return "Request(otp=$otp, phoneNo=$phoneNo)"
    }
}
