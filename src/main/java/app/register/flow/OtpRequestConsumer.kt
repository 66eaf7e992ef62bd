/*
 * Handles the reply to an OTP send request. It clears the loading flag and posts OtpData to
 * registerState, carrying the resend flag, whether the status was success and the original
 * registration request, so the observer decides what to show.
 */
package app.register.flow

import app.auth.AttributesResponse
import io.reactivex.functions.Consumer

class OtpRequestConsumer<T>(
        private val viewModel: RegisterViewModel,
        private val resend: Boolean,
        private val request: RegistrationRequest?
) : Consumer<T> {

    override fun accept(t: T) {

        val response = t as AttributesResponse

        // Only an exact, case-sensitive "success" counts. Any other status posts the same data
        // with false, and a null request throws in either branch.
        when (response.attributes!!.status) {

            "success" -> {
                viewModel.setLoading(false)
                viewModel.registerState.setValue(OtpData(resend, true, request!!))
            }

            else -> {
                viewModel.setLoading(false)
                viewModel.registerState.setValue(OtpData(resend, false, request!!))
            }
        }
    }
}
