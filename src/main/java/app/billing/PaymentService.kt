package app.billing

import app.result.Result

/**
 * requestPayment returns nothing. Callers read outcomes through the two PublishSubjects, which
 * replay no earlier values, so they should subscribe before requesting.
 */
interface PaymentService {
    fun requestPayment(
        uid: String,
        orderId: String,
        category: String,
        paymentData: Transaction,
        bill: Double,
        disposable: io.reactivex.disposables.CompositeDisposable
    )

    fun observeResult(): io.reactivex.subjects.PublishSubject<Result<Any>>

    fun observePaymentResponse(): io.reactivex.subjects.PublishSubject<Result<PaymentRequest.Response>>
}
