/*
 * Checks an existing OTP record returned for a registration. The response must succeed, its first
 * record's code must equal the one the user entered, and that record's phone number must match the
 * request's primary contact. When all three hold, it copies the record's names, user id and
 * license id into the request and hands the request to registerUser. Every other outcome shows an
 * error message and does not register.
 */
package app.register.flow

import app.institution.dto.ExistingOtp
import com.brasaren.vpsjangipur.R
import io.reactivex.functions.Consumer

class OtpResponseConsumer<T>(
        private val viewModel: RegisterViewModel,
        private val expectedOtp: String,
        private val request: RegistrationRequest?
) : Consumer<T> {

    override fun accept(t: T) {

        val response = t as ExistingOtp.ExistingOtpResponse

        if (response.attributes!!.isSuccess()) {

            // Only the first record is examined. An empty list makes first() throw
            // NoSuchElementException.
            val first = response.responseList!!.first()

            when {
                // A record without institutionUserOtp compares as null, which never equals the
                // String expectedOtp, so it falls to the wrong-code message.
                first.institutionUserOtp?.otp == expectedOtp -> {

                    val otp = first.institutionUserOtp!!;

                    when  {
                        // If the code matched but belongs to another number, a separate
                        // invalid-number message is shown.
                        otp.phoneNumber == request!!.user.primaryContactNumber -> {

                            request.user.firstName = otp.firstName!!

                            request.user.lastName = otp.lastName!!

                            // Guardian and student details are optional and the safe calls skip
                            // them when they are absent. The toInt conversions here and for
                            // licenseId throw on text that is not numeric.
                            request.user.guardianDetail?.studentId = otp.institutionUserId!!.toInt()

                            // Both names are joined with one space, e.g. "first" and "last" give
                            // "first last".
                            request.user.studentDetail?.sTUDENTNAME = otp.firstName  + " "  + otp.lastName

                            request.license.licenseId = otp.licenseId!!.toInt()
                            viewModel.registerUser(request, expectedOtp)
                        }
                        else -> viewModel.showMessage(R.string.err_invalid_otp_number)
                    }

                }
                else -> viewModel.showMessage(R.string.err_otp_wrong)
            }
        } else {
            viewModel.showMessage(R.string.err_otp_wrong)
        }
    }
}
