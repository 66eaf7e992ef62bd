/*
 * Turns a request error into a string resource and shows it on a ReportListener. The cast assumes
 * the stream emits a Throwable.
 */
package app.assessment

import com.brasaren.myelsalib.R
import io.reactivex.functions.Consumer
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeoutException

class ErrorConsumer<T>(private val view: AssessmentView.ReportListener) : Consumer<T> {

    override fun accept(t: T) {
        val error = t as Throwable
        // The branches are tested in order. A failed host lookup gets its own message. Connection
        // refusals and both kinds of timeout share the no-internet message, and any other error
        // falls to err_empty_data.
        val messageId = when (error) {
            is UnknownHostException -> R.string.err_server_host
            is ConnectException -> R.string.msg_no_internet
            is SocketTimeoutException -> R.string.msg_no_internet
            is TimeoutException -> R.string.msg_no_internet
            else -> R.string.err_empty_data
        }
        view.showMessage(messageId)
    }
}
