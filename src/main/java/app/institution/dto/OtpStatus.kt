/*
 * Gson model of an OTP verification result; because every parameter has a default, Kotlin also
 * emits a no-argument constructor.
 */
package app.institution.dto

import com.google.gson.annotations.SerializedName

data class OtpStatus(
    @SerializedName("otp_verfication_status")
    var otpVerificationStatus : String ="",
    @SerializedName("status")
    var status: String =""
) {
    override fun toString(): String =
        "Attributes(otp_verfication_status=$otpVerificationStatus, status=$status)"
}
