/*
 * Turns a failed registration call into user feedback by ending the view's progress state and
 * showing a message chosen by the error's type.
 */
package app.login.presenter

import com.brasaren.myelsalib.R
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeoutException
import io.reactivex.functions.Consumer

class RegistrationErrorHandler<T>(private val presenter: RegistrationPresenter): Consumer<T> {

    override fun accept(error: T) {
        val error = error as Throwable
        error.printStackTrace()
        presenter.view?.isProcessing(false)
        // TimeoutException and SocketTimeoutException are unrelated classes, so both are listed;
        // any other error falls back to the empty-data message.
        presenter.view?.showMessage(when (error) {
            is ConnectException -> R.string.msg_no_internet
            is TimeoutException -> R.string.msg_no_internet
            is SocketTimeoutException -> R.string.msg_no_internet
            is UnknownHostException -> R.string.err_server_host
            else -> R.string.err_empty_data
        })
    }

}
