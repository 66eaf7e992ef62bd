/*
 * Drives registration against two remote services and reports to a weakly held view.
 * validateRegistration checks the mobile number first: a success status sends the view to the OTP
 * step, and anything else moves on to validateLogin with the phone number as the login name.
 * validateLogin treats a successful login check as the name being taken and retries with a
 * two-digit suffix. Once a name fails the check, it submits the student details, and
 * RegistrationSuccessHandler and RegistrationErrorHandler report the outcome. Every subscription
 * goes into one CompositeDisposable, which is emptied on detach.
 */
package app.login.presenter

import com.brasaren.myelsalib.R
import app.auth.AttributesResponse
import app.auth.LoginRequest
import app.auth.UserApi
import app.auth.UserId
import app.auth.ValidateUserResponse
import app.register.flow.RegistrationRequest
import app.register.flow.SignUpApi
import app.scheduler.AppSchedulerProvider
import app.ui.mvp.WeakViewHolder
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import app.util.ViewUtils2
import org.jetbrains.anko.AnkoLogger
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.text.DecimalFormat
import java.util.Random
import java.util.concurrent.TimeoutException

class RegistrationPresenter(v: RegistrationView):
    WeakViewHolder<RegistrationView>(v), OtpPresenterContract, AnkoLogger {
    override fun getDisposable() = disposables

    /**
     * Collects each subscription made here so that detach can cancel all pending calls together.
     */
    private val disposables = CompositeDisposable()


    private val schedulers = AppSchedulerProvider()

    private val registerService = SignUpApi.getService()

    private val loginService = UserApi.instance.getService()

    private val random = Random()

    /**
     * Pads the random suffix to two digits, so 7 becomes "07".
     */
    private val decimalFormat = DecimalFormat("00")

    /**
     * Detaching hands this presenter to ViewUtils2.clearDisposables, which reaches its disposables through getDisposable.
     */
    override fun detach() = ViewUtils2.clearDisposables(this)

    override fun attach() {
    }

    override fun validateRegistration(request: RegistrationRequest) {
        view?.isProcessing(true)
        // The check keys on the primary contact number only, and the view stays in its processing
        // state until a result or an error arrives.
        ViewUtils2.addTo(ViewUtils2.applySchedulers(registerService
            .validateMobileNumber(request.user.primaryContactNumber), schedulers)
            .subscribe(object : Consumer<Any?> {
                override fun accept(result: Any?) {
                    result as AttributesResponse
                    view?.isProcessing(false)
                    // The status is compared case-sensitively here, unlike in validateLogin; a
                    // missing attributes object throws at the !!.
                    if (result.attributes!!.status == "success")
                        view?.navigateToOtp(request)
                    else
                        validateLogin(request, request.user.primaryContactNumber)
                }

            }, object : Consumer<Any?> {
                override fun accept(error: Any?) {
                    error as Throwable
                    error.printStackTrace()
                    view?.isProcessing(false)
                    view?.showMessage(when (error) {
                        is ConnectException -> R.string.msg_no_internet
                        is TimeoutException -> R.string.msg_no_internet
                        is SocketTimeoutException -> R.string.msg_no_internet
                        is UnknownHostException -> R.string.err_server_host
                        else -> R.string.err_empty_data
                    })
                }

            }), disposables)
    }

    override fun validateLogin(request: RegistrationRequest, username: String) {
        view?.isProcessing(true)
        // The login check pairs the candidate name with the registration's password.
        val loginRequest = LoginRequest(
            UserId("", username),
            request.user.institutionUserPassword
        )
        ViewUtils2.addTo(ViewUtils2.applySchedulers(loginService.validateUser(loginRequest), schedulers)
            .subscribe(object : Consumer<Any?> {
                override fun accept(result: Any?) {
                    result as ValidateUserResponse
                    if (result.attributes!!.status.equals("success", true)) {
                        // The name is already in use: retry with a random two-digit suffix
                        val randomNo = random.nextInt(100)
                        val suffix = decimalFormat.format(randomNo)
                        // Example: username 9876543210 with randomNo 7 gives 987654321007. Each
                        // retry passes the suffixed name back in, so another clash appends two
                        // more digits instead of replacing the first two.
                        val name = username + suffix
                        request.user.institutionUserName = name
                        validateLogin(request, request.user.institutionUserName)
                    } else {
                        // A failed check means the name is free, so the details are submitted with
                        // institutionUserName as last set. Progress stays on until one of the
                        // handlers clears it.
                        ViewUtils2.addTo(ViewUtils2.applySchedulers(registerService.addStudentDetails(request), schedulers)
                            .subscribe(RegistrationSuccessHandler(this@RegistrationPresenter, request),
                                RegistrationErrorHandler(this@RegistrationPresenter)), disposables)
                    }
                }
            }, object : Consumer<Any?> {
                override fun accept(error: Any?) {
                    error as Throwable
                    error.printStackTrace()
                    view?.isProcessing(false)
                    // Uses the same type-to-message mapping as RegistrationErrorHandler, written
                    // out inline.
                    view?.showMessage(when (error) {
                        is ConnectException -> R.string.msg_no_internet
                        is TimeoutException -> R.string.msg_no_internet
                        is SocketTimeoutException -> R.string.msg_no_internet
                        is UnknownHostException -> R.string.err_server_host
                        else -> R.string.err_empty_data
                    })
                }

            }), disposables)

    }

}
