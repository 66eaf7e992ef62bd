/*
 * Rx error consumer that logs the throwable and shows one string resource: connection and timeout
 * errors map to no internet, unknown hosts to a server-host error, and anything else to empty
 * data.
 */
package app.activity.model2

import com.brasaren.myelsalib.R
import io.reactivex.functions.Consumer
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeoutException

class ErrorHandler<T>(private val view: CurriculumView.ActivitiesCallback) : Consumer<T> {
	
	override fun accept(t: T) {
		t as Throwable
		t.printStackTrace()
		var error = R.string.err_empty_data
		if (t is ConnectException) {
			error = R.string.msg_no_internet
		} else if (t is SocketTimeoutException) {
			error = R.string.msg_no_internet
		} else if (t is TimeoutException) {
			error = R.string.msg_no_internet
		} else if (t is UnknownHostException) {
			error = R.string.err_server_host
		}
		view.showMessage(error)
	}
}
