/*
 * Runs profile-update, teacher-info, student-detail and referral requests, and publishes each
 * result through its own MutableLiveData. Each request method follows the same pattern: it sets
 * loading, passes the service call and the schedulers through ViewUtils2.applySchedulers,
 * subscribes with a success lambda and an error lambda, and hands the subscription with
 * disposables to ViewUtils2.addTo. Both lambdas clear loading before they post, so an observer of
 * the result sees loading already false. Errors are logged and turned into null or false values
 * instead of being rethrown.
 */
package app.ui.register.select

import androidx.annotation.StringRes
import androidx.lifecycle.MutableLiveData
import app.account.ApiService
import app.account.User
import app.core.viewmodel.BaseViewModel
import app.response.ResponseWrapper
import app.response.detail.ResponseEnvelope
import app.scheduler.AppSchedulerProvider
import app.scheduler.SchedulerProvider
import app.teacher.TeacherProfileApi
import app.teacher.profile.BoardApi
import app.teacher.profile.ProfileUpdateApi
import app.util.ViewUtils2
import com.brasaren.myelsalib.R
import timber.log.Timber
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeoutException

class SchoolSelectViewModel : BaseViewModel() {
    /**
     * Set once in init to an AppSchedulerProvider; every request below passes it to
     * ViewUtils2.applySchedulers.
     */
    private val schedulers: SchedulerProvider
    val profileLiveData = MutableLiveData<ResponseEnvelope>()
    val boardService = TeacherProfileApi.getService()
    /**
     * Filled with the getTeacherInfo response by loadSchools2, and also by LoadSuccessConsumer and
     * LoadErrorConsumer; null means the request failed.
     */
    val boardsLiveData = MutableLiveData<ResponseWrapper>()
    val messageLiveData = MutableLiveData<String>()

    /**
     * False on error and for any status other than success.
     */
    val successLiveData = MutableLiveData<Boolean>()

    private val appConfig = ApiService.getService()
    private val profileService = ProfileUpdateApi.getService()
    val userLiveData = MutableLiveData<User>()



    init {
        this.schedulers = AppSchedulerProvider()
        BoardApi.getService()
        MutableLiveData<Any>()
    }

    /**
     * On success, posts the user object that was sent (not a server copy) to userLiveData; on
     * failure, posts null there and a message resource to statusCode.
     */
    fun updateUser(
        user: User,
        @StringRes errorMessageRes: Int
    ) {
        setLoading(true)
        ViewUtils2.addTo(
            ViewUtils2.applySchedulers(profileService.updateProfile(user), schedulers).subscribe(
                {
                    setLoading(false)
                    userLiveData.setValue(user)
                },
                { throwable: Throwable ->
                    Timber.e(
                        throwable
                    )
                    setLoading(false)
                    // Connection refused or either timeout type selects the no-internet text, an
                    // unknown host selects the server-host text, and anything else uses the
                    // caller's errorMessageRes; for example, a SocketTimeoutException gives
                    // R.string.msg_no_internet.
                    statusCode.setValue(
                        if (throwable is ConnectException || throwable is SocketTimeoutException || throwable is TimeoutException) R.string.msg_no_internet else if (throwable is UnknownHostException) R.string.err_server_host else errorMessageRes
                    )
                    userLiveData.setValue(null)
                }), disposables
        )
    }

    /** The teacher's profile (education, experience) into [boardsLiveData]; null when it fails. */
    fun loadSchools2(teacherId: String) {
        setLoading(true)
        ViewUtils2.addTo(
            ViewUtils2.applySchedulers(boardService.getTeacherInfo(teacherId), schedulers).subscribe(
                {
                    setLoading(false)
                    boardsLiveData.setValue(it)
                },
                { throwable: Throwable ->
                    Timber.e(throwable)
                    setLoading(false)
                    boardsLiveData.setValue(null)
                }), disposables
        )
    }

    /** The student's profile into [profileLiveData]; null when it fails. */
    fun setProfileLiveData(studentId: String) {
        setLoading(true)
        ViewUtils2.addTo(
            ViewUtils2.applySchedulers(boardService.getUserDetails(studentId), schedulers).subscribe(
                {
                    setLoading(false)
                    profileLiveData.setValue(it)
                },
                { throwable: Throwable ->
                    Timber.e(throwable)
                    setLoading(false)
                    profileLiveData.setValue(null)
                }), disposables
        )
    }

    /** Redeems the referral [code] for [userId]; [successLiveData] tells whether the server took it. */
    fun submitReferral(userId: Int, code: String) {
        setLoading(true)
        ViewUtils2.addTo(
            ViewUtils2.applySchedulers(appConfig.redeemReferralCode(userId, code), schedulers).subscribe(
                {
                    setLoading(false)
                    // A null attributes block compares unequal and posts false; this match is
                    // case-sensitive, unlike LoginSuccessConsumer, so "Success" also posts false.
                    successLiveData.setValue(it.attributes?.status == "success")
                },
                { throwable: Throwable ->
                    Timber.e(throwable)
                    setLoading(false)
                    successLiveData.setValue(false)
                }), disposables
        )
    }
}
