/*
 * Error handler for the tracking request in SubmitAnswerAction. After printing the stack trace, it
 * reports msg_no_internet for ConnectException and both timeout types, err_server_host for
 * UnknownHostException, and err_empty_data for any other error.
 */
package app.contest.dialog

import com.brasaren.myelsalib.R
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeoutException
import io.reactivex.functions.Consumer

class ResponseErrorConsumer<T> (private val listener : ContestCallbacks.ResponseListener) :
    Consumer<Throwable> {
    override fun accept(e : Throwable) {
        e.printStackTrace()
        listener.showMessage(

            when (e) {
                is ConnectException -> R.string.msg_no_internet
                is SocketTimeoutException -> R.string.msg_no_internet
                is TimeoutException -> R.string.msg_no_internet
                is UnknownHostException -> R.string.err_server_host
                else -> R.string.err_empty_data
            })
    }
}
