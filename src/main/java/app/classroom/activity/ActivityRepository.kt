package app.classroom.activity

import app.contest.api.Coupon
import app.result.Result
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject

/**
 * Checks the coupon codes the user enters; the answer ("valid", "invalid", "used") comes on the
 * coupon code stream.
 */
interface ActivityRepository {
    fun observeCouponCode(): PublishSubject<Result<String>>

    fun validateCoupon(coupon: Coupon, disposable: CompositeDisposable)
}
