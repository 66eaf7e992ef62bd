/*
 * Runs the forgot-username and forgot-password requests: each marks the view busy, calls the login
 * service, turns the response body into a success flag and reports success, failure or a mapped
 * error message. Subscriptions collect in one composite disposable returned by getDisposable, and
 * detach hands the presenter to ViewUtils2.clearDisposables.
 */
package app.auth.forgot

import app.auth.UserApi
import app.scheduler.AppSchedulerProvider
import app.ui.mvp.WeakViewHolder
import app.util.applySchedulers
import app.util.ViewUtils2
import app.util.addTo
import com.brasaren.myelsalib.R
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeoutException
import okhttp3.ResponseBody
import org.json.JSONObject

class ForgotPresenterImpl constructor(view: ForgotView) : WeakViewHolder<ForgotView>(view), ForgotPresenter {
    override fun attach() {}

    override fun detach() {
        ViewUtils2.clearDisposables(this)
    }

    private val disposable = io.reactivex.disposables.CompositeDisposable()

    override fun getDisposable() = disposable


    override fun forgetUsername(emailId: String) {
        view?.isProcessing(true)
        // Parsing happens inside map, and transformResponse catches its own exceptions, so a bad
        // body yields false and reaches the success consumer rather than the error consumer.
        loginService.forgotUserName(emailId).map(MapperFunction(::transformResponse)).applySchedulers(schedule)
                .subscribe(io.reactivex.functions.Consumer { isSuccess ->
                    view?.isProcessing(false)

                    if (isSuccess) {
                        view?.showSuccess()
                    } else {
                        view?.showFailure()
                    }
                }, io.reactivex.functions.Consumer {
                    it.printStackTrace()
                    // ConnectException and both timeout types map to the no-internet message,
                    // UnknownHostException to the server-host error, and anything else to the
                    // empty-data error.
                    view?.showMessage(when (it) {
                        is ConnectException -> R.string.msg_no_internet
                        is SocketTimeoutException -> R.string.msg_no_internet
                        is TimeoutException -> R.string.msg_no_internet
                        is UnknownHostException -> R.string.err_server_host
                        else -> R.string.err_empty_data
                    })

                    view?.isProcessing(false)
                    // The error path sends both a message and showFailure, so the view gets two
                    // signals for one failed request.
                    view?.showFailure()
                }).addTo(disposable)
    }

    override fun forgetPassword(username: String) {
        view?.isProcessing(true)
        // Same pipeline and error handling as forgetUsername; only the service call differs.
        loginService.forgotPassword(username).map(MapperFunction(::transformResponse)).applySchedulers(schedule)
                .subscribe(io.reactivex.functions.Consumer { isSuccess ->
                    view?.isProcessing(false)

                    if (isSuccess) {
                        view?.showSuccess()
                    } else {
                        view?.showFailure()
                    }
                }, io.reactivex.functions.Consumer {
                    it.printStackTrace()
                    view?.showMessage(when (it) {
                        is ConnectException -> R.string.msg_no_internet
                        is SocketTimeoutException -> R.string.msg_no_internet
                        is TimeoutException -> R.string.msg_no_internet
                        is UnknownHostException -> R.string.err_server_host
                        else -> R.string.err_empty_data
                    })

                    view?.isProcessing(false)
                    view?.showFailure()
                }).addTo(disposable)

    }

    private val schedule = AppSchedulerProvider()

    /**
     * Reads attributes.status from the body's JSON. For example,
     * {"attributes":{"status":"SUCCESS"}} gives true because the comparison ignores case, while
     * invalid JSON or a missing key gives false.
     */
    private fun transformResponse(responseBody: ResponseBody): Boolean {
        try {
            val attributes = JSONObject(responseBody.string()).getJSONObject("attributes")
            val status = attributes.getString("status")
            return status.equals("success", true)
        } catch (e: Exception) {
        }

        return false
    }

    /**
     * Property initializers run at construction, so this is set before any request method can be
     * called.
     */
    private val loginService = UserApi.instance.getService()
}
