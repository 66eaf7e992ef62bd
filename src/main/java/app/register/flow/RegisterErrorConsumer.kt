/*
 * Error handler for the add-student call. It logs the Throwable, clears the loading flag and picks
 * a message by exception type: connection failures and both timeout types show no-internet, an
 * unresolvable host shows the server-host message, and any other error shows the empty-data
 * message.
 */
package app.register.flow

import timber.log.Timber
import com.brasaren.myelsalib.R
import io.reactivex.functions.Consumer
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeoutException

class RegisterErrorConsumer<T>(
        private val viewModel: RegisterViewModel
) : Consumer<T> {

    override fun accept(t: T) {
        val error = t as Throwable
        Timber.e(error)
        viewModel.setLoading(false)

        // The ids come from the library module's R, not the app's, matching the other network
        // error handlers.
        val message = when (error) {

            is ConnectException -> R.string.msg_no_internet
            is SocketTimeoutException -> R.string.msg_no_internet
            is TimeoutException -> R.string.msg_no_internet
            is UnknownHostException -> R.string.err_server_host

            else -> R.string.err_empty_data
        }

        viewModel.showMessage(message)
    }
}
