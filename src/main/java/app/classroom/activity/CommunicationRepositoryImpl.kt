package app.classroom.activity

import app.contest.api.Coupon
import app.contest.api.YoungRbApi
import app.result.Result
import app.scheduler.AppSchedulerProvider
import app.util.applySchedulers
import app.util.emit
import com.brasaren.vpsjangipur.base.ElsaApplication
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject
import okhttp3.ResponseBody
import org.json.JSONObject
import timber.log.Timber

/**
 * One repository for the process: the coupon code answers reach every screen observing them.
 */
class CommunicationRepositoryImpl private constructor(private val app: ElsaApplication) : ActivityRepository {
    private val couponService = YoungRbApi.getService()
    private val schedulerProvider = AppSchedulerProvider()
    private val couponCodeSubject = PublishSubject.create<Result<String>>()

    override fun observeCouponCode(): PublishSubject<Result<String>> = couponCodeSubject

    /**
     * Sends the answer's status (for example "valid") once the server replies.
     */
    override fun validateCoupon(coupon: Coupon, disposable: CompositeDisposable) {
        couponCodeSubject.emit(true)
        disposable.add(couponService.validateCoupon(coupon)
            .map { readStatus(it) }
            .applySchedulers(schedulerProvider)
            .subscribe({
                couponCodeSubject.emit(false)
                couponCodeSubject.emit(it)
            }, {
                Timber.e(it)
                couponCodeSubject.emit(false)
                couponCodeSubject.emit(it)
            }))
    }

    private fun readStatus(responseBody: ResponseBody): String =
        JSONObject(responseBody.string()).getJSONObject("attributes").getString("status")

    companion object {
        private var instance: ActivityRepository? = null

        fun getInstance(app: ElsaApplication): ActivityRepository {
            if (instance == null) {
                synchronized(ActivityRepository::class.java) {
                    if (instance == null) {
                        instance = CommunicationRepositoryImpl(app)
                    }
                }
            }
            return instance!!
        }
    }
}
