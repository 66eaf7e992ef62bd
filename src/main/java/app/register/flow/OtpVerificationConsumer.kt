/*
 * Handles the reply to an OTP validation call. On a success status it clears loading and looks for
 * any returned record whose code and phone number both equal those in the original OtpRequest. A
 * match posts the whole response to verificationResult. No match, or a non-success status, shows
 * the wrong-code message, and each outcome is logged under one tag.
 */
package app.register.flow

import android.util.Log
import app.institution.dto.OtpRequest
import app.institution.dto.OtpResponse
import com.brasaren.vpsjangipur.R
import io.reactivex.functions.Consumer

class OtpVerificationConsumer<T>(
        private val viewModel: RegisterViewModel,
        private val otpDetails: OtpRequest
) : Consumer<T> {

    override fun accept(t: T) {

        val response = t as OtpResponse

        when (response.attributes!!.status) {

            "success" -> {
                viewModel.setLoading(false)
                // any stops at the first matching record. An empty list gives false, so a success
                // reply with no records still counts as a failure.
                val matched = response.responseList!!.any { otpObj ->
                    otpObj.institutionUserOtp.otp == otpDetails.otp &&
                            otpObj.institutionUserOtp.phoneNumber == otpDetails.phoneNo
                }

                when {
                    matched -> {
                        viewModel.verificationResult.setValue(response)
                        Log.e("OTPMobile", "Verification Success")
                    }
                    else -> {
                        Log.e("OTPMobile", "Verification Failed")
                        viewModel.showMessage(R.string.err_otp_wrong)
                    }
                }
            }

            else -> {
                Log.e("OTPMobile", "Verification Failed")
                viewModel.setLoading(false)
                viewModel.showMessage(R.string.err_otp_wrong)
            }
        }
    }
}
