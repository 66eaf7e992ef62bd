/*
 * Runs the contest screen's network requests through YoungRbApi. Each method raises the shared
 * loading flag, applies the schedulers from logger, and subscribes with a pair of consumer
 * classes. On success a consumer clears loading and writes the typed reply into one LiveData
 * field; on error it logs, clears loading and writes null there. Each subscription is added to the
 * inherited disposables.
 */
package app.contest.api

import androidx.lifecycle.MutableLiveData
import app.core.viewmodel.BaseViewModel
import app.discount.DiscountResponse
import app.scheduler.AppSchedulerProvider
import app.scheduler.SchedulerProvider
import app.submission.SubmissionResponse
import app.user.response.UserResponse
import app.util.addTo
import app.util.applySchedulers
import okhttp3.ResponseBody

class ContestViewModel : BaseViewModel() {

    /**
     * Scheduler provider handed to applySchedulers for every request below.
     */
    val logger: SchedulerProvider = AppSchedulerProvider()

    val api = YoungRbApi.getService()

    /**
     * A null value in any of these fields means either no reply yet or that the last request for
     * it failed.
     */
    val youngRbDetails = MutableLiveData<SubmissionResponse>()
    val couponResult = MutableLiveData<ResponseBody>()

    val updateResult = MutableLiveData<ResponseBody>()
    val submitResult = MutableLiveData<ResponseBody>()

    val timeDiscount = MutableLiveData<DiscountResponse>()
    val postTimeResult = MutableLiveData<UserResponse>()

    /** Loads the time left and the discount of [productCode] for [userId] into [timeDiscount]. */
    fun getTimeDiscount(userId: Int, productCode: String) {
        setLoading(true)
        // The API takes the user id as a String path segment, so 42 becomes "42" here.
        api.fetchTimeAndDiscount(userId.toString(), productCode)
            .applySchedulers(logger)
            .subscribe(TimeDiscountSuccessConsumer<DiscountResponse>(this), TimeDiscountErrorConsumer<Throwable>(this))
            .addTo(disposables)
    }

    /** Starts the time discount of [request]; the reply comes in [postTimeResult]. */
    fun postTimeDiscount(request: payload) {
        setLoading(true)
        api.postTimeDiscount(request)
            .applySchedulers(logger)
            .subscribe(PostTimeSuccessConsumer<UserResponse>(this), PostTimeErrorConsumer<Throwable>(this))
            .addTo(disposables)
    }
}
