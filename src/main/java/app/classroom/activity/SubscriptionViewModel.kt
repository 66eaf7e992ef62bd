/*
 * Plans and discounts go through subjects owned by this view model, while coupons go through the
 * shared repository. As a result, couponCodeOutcome2 also receives coupon results started from
 * other screens. Each outcome is lazy over a non-replaying subject, so it has to be observed
 * before the matching call is made.
 */
package app.classroom.activity

import android.app.Application
import app.account.ProfilePrefs
import app.activity.model3.Dashboard
import app.contest.api.Coupon
import app.price.model.ResponseData
import app.result.Result
import app.scheduler.AppSchedulerProvider
import app.subscription.RuskinBondService
import app.util.addTo
import app.util.applySchedulers
import app.util.emit
import app.util.toLiveData
import app.viewmodel.LoadingViewModel
import com.brasaren.vpsjangipur.base.ElsaApplication
import io.reactivex.subjects.PublishSubject
import timber.log.Timber

/**
 * The subscription plans of a dashboard, the user's special discount on a plan, and coupon codes.
 */
class SubscriptionViewModel(app: Application) : LoadingViewModel(app) {

    /**
     * Shares the repository singleton with DashboardViewModel.
     */
    private val couponRepository: ActivityRepository = CommunicationRepositoryImpl.getInstance(app as ElsaApplication)
    private val planService = SubscriptionPlanApi.getService()
    private val discountService = RuskinBondService.serviceInstance.getService()
    private val schedulers = AppSchedulerProvider()
    /**
     * Read once when the view model is built; applyCoupon validates coupons for this user.
     */
    private val userId = ProfilePrefs.getStudentId(app)

    private val activitiesSubject = PublishSubject.create<Result<List<Dashboard>>>()
    private val discountSubject = PublishSubject.create<Result<ResponseData>>()

    /**
     * Subscribes to activitiesSubject on first read.
     */
    val dashboardMenuOutcome2 by lazy { activitiesSubject.toLiveData(disposables) }

    val productDiscountOutcome by lazy { discountSubject.toLiveData(disposables) }

    val couponCodeOutcome2 by lazy { couponRepository.observeCouponCode().toLiveData(disposables) }

    /** Loads the plans of the dashboard [dashboardId]. */
    fun loadDashboardActivities(dashboardId: String) {
        // Follows the same order as the repository's load: loading true, then loading false
        // followed by the plans or the error.
        activitiesSubject.emit(true)
        planService.getDashboardActivities(dashboardId)
            .applySchedulers(schedulers)
            .subscribe({
                activitiesSubject.emit(false)
                // A null activities list becomes empty.
                activitiesSubject.emit(it.activities ?: emptyList())
            }, {
                Timber.e(it)
                activitiesSubject.emit(false)
                activitiesSubject.emit(it)
            })
            .addTo(disposables)
    }

    /** Asks whether the user [studentId] has a special discount on the product [productCode]. */
    fun checkProductDiscount(studentId: String, productCode: String) {
        // No loading state is sent for this request, only the result or the error.
        discountService.getSpecialUserDiscount(studentId, productCode)
            .applySchedulers(schedulers)
            .subscribe({ discountSubject.emit(it) }, {
                // The error is logged, then emitted as the stream's result.
                Timber.e(it)
                discountSubject.emit(it)
            })
            .addTo(disposables)
    }

    /** Validates [couponCode] for the product [productCode]. */
    fun applyCoupon(couponCode: String, productCode: String) =
        couponRepository.applyCouponCode(couponCode, productCode, userId, disposables)
}
