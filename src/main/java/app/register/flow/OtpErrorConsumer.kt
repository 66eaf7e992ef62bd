/*
 * Error handler that logs the Throwable and shows the wrong-code message, so every failure,
 * network or otherwise, reads to the user as an incorrect code.
 */
package app.register.flow

import timber.log.Timber
import com.brasaren.vpsjangipur.R
import io.reactivex.functions.Consumer

class OtpErrorConsumer<T>(
        private val viewModel: RegisterViewModel
) : Consumer<T> {

    override fun accept(t: T) {
        val error = t as Throwable
        Timber.e(error)
        viewModel.showMessage(R.string.err_otp_wrong)
    }
}
