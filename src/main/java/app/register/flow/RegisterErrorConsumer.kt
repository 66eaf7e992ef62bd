package app.register.flow

import a0.a.a.d_4
import com.brasaren.myelsalib.R
import r.c.w.c
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeoutException

class RegisterErrorConsumer<T>(
        private val viewModel: RegisterViewModel
) : c<T> {

    override fun accept(t: T) {
        val error = t as Throwable
        d_4.b(error)
        viewModel.setLoading(false)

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
