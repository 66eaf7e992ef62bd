/*
 * Runs the registration flow's network calls with RxJava. Each call goes through applySchedulers,
 * is added to disposables and reports through LiveData fields that the screens observe. An OTP is
 * requested or generated into otpResult and checked by verifyOtp into verificationResult.
 * registerUser posts a registration into registeredUser, and a student registration also fetches a
 * subscription into subscriptionResult. Loading and messages go through setLoading and
 * showMessage, and several calls pass their results to the consumer classes in this package.
 */
package app.register.flow

import androidx.lifecycle.MutableLiveData
import timber.log.Timber
import app.auth.Institute.Role
import app.core.viewmodel.BaseViewModel
import app.group.model.InstituteService
import app.institution.dto.ApiResponse
import app.institution.dto.NewOneTimePassword
import app.institution.dto.OneTimePassword
import app.institution.dto.OtpRequest
import app.institution.dto.OtpResponse
import app.institution.dto.OtpService
import app.scheduler.AppSchedulerProvider
import app.util.applySchedulers
import app.student.response.StudentInfo
import com.brasaren.vpsjangipur.R
import okhttp3.ResponseBody
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeoutException

/**
 * Handles business logic for new user registration.
 */
class RegisterViewModel internal constructor() : BaseViewModel() {

    /**
     * Serves institution OTP generation, OTP validation and adding student details. The three
     * services below handle registration, OTP sending and subscriptions.
     */
    val registerService = SignUpApi.getService()
    private val registerServiceAws = SignUpApi2.getService()
    private val otpServiceAws = OtpService.getService()
    private val subscriptionServiceAws = StudentSubscriptionApi.getService()

    /**
     * Passed to every applySchedulers call in this class.
     */
    val schedulerProvider = AppSchedulerProvider()

    private val instituteService = InstituteService.getService()

    /**
     * Posted by OtpRequestConsumer with the resend flag, the success outcome and the registration
     * request.
     */
    val registerState: MutableLiveData<OtpData> = MutableLiveData()
    /**
     * Holds the registered user and the id the server returned. It is set only after a success
     * status.
     */
    val registeredUser: MutableLiveData<Pair<User, Int>> = MutableLiveData()
    /**
     * Both requestOtp and generateRegisterOtp write here, so whichever finishes last sets the
     * value. Null means a non-success status or a failed call.
     */
    val otpResult: MutableLiveData<NewOneTimePassword.Response> = MutableLiveData()
    val otpCheckResult: MutableLiveData<ApiResponse> = MutableLiveData()
    val verificationResult = MutableLiveData<OtpResponse>()
    /**
     * Null after a failed student list load, otherwise a name-to-student map that may be empty.
     */
    val institutes: MutableLiveData<Map<String, StudentInfo>?> = MutableLiveData()

    /**
     * Null when the subscription call fails.
     */
    val subscriptionResult: MutableLiveData<ResponseBody> = MutableLiveData()

    /**
     * Posts the registration and, on a success status, shows a role-specific created message. For
     * a student with a nonempty otp it then starts fetchSubscription with the returned id, and it
     * publishes the user and id to registeredUser.
     */
    fun registerUser(
        request: RegistrationRequest,
        otp: String
    ) {

        setLoading(true)
        val disposable = registerServiceAws.register(request)
            .applySchedulers(schedulerProvider)
            .subscribe(
                { result: RegistrationResponse ->

                    setLoading(false)
                    // The status is compared ignoring case, so "SUCCESS" also counts.
                    if (result.id!!.status.equals("success", ignoreCase = true)) {
                        if (request.user.institutionUserRole  == Role.PARENT.id) {
                            showMessage(R.string.msg_user_parent_created)
                        } else {
                            showMessage(R.string.msg_user_created)
                        }

                        // With otp "1234" and the student role, fetchSubscription(id, "1234") is
                        // called; an empty otp or any other role skips it. The fetch is
                        // asynchronous, so registeredUser is set before its result arrives.
                        if (otp.isNotEmpty() && request.user.institutionUserRole  == Role.STUDENT.id)
                            fetchSubscription(result.id!!.id.toString(), otp)

                        registeredUser.value = Pair(request.user, result.id!!.id)
                    } else showMessage(R.string.err_register_response_failed)
                },

                { error: Throwable ->
                    Timber.e(error)
                    setLoading(false)

                    // Connection errors and both timeout types share the no-internet text, an
                    // unknown host gets the server-host text and anything else gets the empty-data
                    // text, all from the library module's R.
                    val message = when (error) {

                        is ConnectException -> com.brasaren.myelsalib.R.string.msg_no_internet
                        is SocketTimeoutException -> com.brasaren.myelsalib.R.string.msg_no_internet
                        is TimeoutException -> com.brasaren.myelsalib.R.string.msg_no_internet
                        is UnknownHostException -> com.brasaren.myelsalib.R.string.err_server_host

                        else -> com.brasaren.myelsalib.R.string.err_empty_data
                    }

                    showMessage(message)
                })

        disposables.add(disposable)
    }


    /**
     * Sends an OTP. A success status, compared ignoring case, posts the response to otpResult; any
     * other status or an error posts null. The loading flag is never touched.
     */
    fun requestOtp(
        oneTimePassword: OneTimePassword
    ) {

        val disposable = otpServiceAws.postOtp(oneTimePassword)
            .applySchedulers(schedulerProvider)
            .subscribe(
                { result: NewOneTimePassword.Response ->
                    when {
                        result.attributes!!.status.equals("success", ignoreCase = true) ->
                            otpResult.value = result
                        else -> {
                            otpResult.value = null
                        }
                    }

                },
                {
                    Timber.e(it)
                    otpResult.value = null
                })
        disposables.add(disposable)
    }

    /**
     * Handles results the same way as requestOtp but calls the institution OTP endpoint of
     * registerService.
     */
    fun generateRegisterOtp(
        oneTimePassword: OneTimePassword
    ) {

        val disposable = registerService.postInstitutionOtp(oneTimePassword)
            .applySchedulers(schedulerProvider)
            .subscribe(
                { result: NewOneTimePassword.Response? ->
                    when {
                        result!!.attributes!!.status.equals("success", ignoreCase = true) ->
                            otpResult.value = result
                        else -> {
                            otpResult.value = null
                        }
                    }

                },
                {
                    Timber.e(it)
                    otpResult.value = null
                })
        disposables.add(disposable)
    }

    /**
     * Requests the subscription for the given student id and OTP. The raw body is posted as it is,
     * or null on error.
     */
    fun fetchSubscription(studentId: String, otp: String) {
        val disposable = subscriptionServiceAws.fetchSubscription(otp, studentId)
            .applySchedulers(schedulerProvider)
            .subscribe(
                { result: ResponseBody ->
                    subscriptionResult.value = result
                },
                {
                    Timber.e(it)
                    subscriptionResult.value = null
                })
        disposables.add(disposable)
    }

    /** The students of the institution, keyed by name, for the guardian's student picker. */
    fun getInstituteStudents(institutionId: String) {
        // InstitutesMapper builds the name-keyed map, and the result and error consumers then post
        // that map or null to institutes. No loading flag is set.
        val disposable = instituteService.getStudentList(institutionId)!!
            .map { InstitutesMapper(this).invoke(it!!) }
            .applySchedulers(schedulerProvider)
            .subscribe(InstitutesResultConsumer(this), InstitutesErrorConsumer(this))
        disposables.add(disposable)
    }

    /** Checks the one time password sent to the number; a match is posted to [verificationResult]. */
    fun verifyOtp(request: OtpRequest) {
        // Loading is cleared by OtpVerificationConsumer in both status branches and by
        // VerificationErrorConsumer on error.
        setLoading(true)
        val disposable = registerService.validateOtp(request.otp, request.phoneNo)
            .applySchedulers(schedulerProvider)
            .subscribe(OtpVerificationConsumer(this, request), VerificationErrorConsumer(this))
        disposables.add(disposable)
    }

    /** Adds the student with the institution's credentials; success is posted to [otpCheckResult]. */
    fun addStudent(request: app.institution.dto.Request) {
        // RegisterSuccessConsumer and RegisterErrorConsumer each clear loading, so the flag ends
        // false on every path.
        setLoading(true)
        val disposable = registerService.addStudentDetailsAndInstitutionCredentials(request)
            .applySchedulers(schedulerProvider)
            .subscribe(RegisterSuccessConsumer(this), RegisterErrorConsumer(this))
        disposables.add(disposable)
    }
}
