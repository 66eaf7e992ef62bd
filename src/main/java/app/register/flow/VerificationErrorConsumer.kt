/*
 * Error handler for OTP validation that logs the error, clears loading and shows a message chosen
 * by exception type. Network failures and timeouts use the library module's no-internet string and
 * an unknown host uses its server-host string. Any other error shows the app's own
 * number-verification message, where the other error handlers fall back to empty-data.
 */
package app.register.flow

import timber.log.Timber
import com.brasaren.vpsjangipur.R
import io.reactivex.functions.Consumer
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeoutException

class VerificationErrorConsumer<T>(private val viewModel: RegisterViewModel) : Consumer<T> {

    override fun accept(t: T) {
        val error = t as Throwable
        Timber.e(error)
        viewModel.setLoading(false)

        val message = when (error) {

            is ConnectException -> com.brasaren.myelsalib.R.string.msg_no_internet
            is SocketTimeoutException -> com.brasaren.myelsalib.R.string.msg_no_internet
            is TimeoutException -> com.brasaren.myelsalib.R.string.msg_no_internet
            is UnknownHostException -> com.brasaren.myelsalib.R.string.err_server_host

            else -> R.string.err_number_verification
        }

        viewModel.showMessage(message)
    }
}
