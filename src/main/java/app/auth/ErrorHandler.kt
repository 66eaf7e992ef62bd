/*
 * Error callback for the login request: it ends the screen's progress state, then picks a message
 * resource from the throwable's type and shows it.
 */
package app.auth

import com.brasaren.myelsalib.R
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeoutException

class ErrorHandler(private val presenter: LoginPresenter) : Function1<Throwable, Unit> {
    override fun invoke(t: Throwable) {
        t.printStackTrace()

        presenter.view?.isProcessing(false)
        // Failed connections and all timeouts share the no-internet text, and an unknown host gets
        // its own text. Anything else falls to the generic message.
        val msgId = when (t) {
            is ConnectException -> R.string.msg_no_internet
            is SocketTimeoutException -> R.string.msg_no_internet
            is TimeoutException -> R.string.msg_no_internet
            is UnknownHostException -> R.string.err_server_host
            else -> R.string.err_empty_data
        }
        presenter.view?.showMessage(msgId)
    }
}
