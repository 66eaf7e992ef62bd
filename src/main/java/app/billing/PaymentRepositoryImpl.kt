/*
 * Runs the payment order flow: a transaction is recorded, its order id feeds a checksum request,
 * and the result or error is pushed to orderCreatedSubject for observers.
 */
package app.billing

import app.result.Result
import app.scheduler.AppSchedulerProvider
import app.scheduler.SchedulerProvider
import app.util.applySchedulers
import app.util.emit
import app.util.error
import app.util.success
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject

class PaymentRepositoryImpl : PaymentService {

    private val transactionService: PaymentApi = PaymentApi.getService()
    private val store: SchedulerProvider = AppSchedulerProvider()
    private val orderCreatedSubject = PublishSubject.create<Result<PaymentRequest.Response>>()
    private val transactionStatusSubject = PublishSubject.create<Result<Any>>()

    override fun observePaymentResponse(): PublishSubject<Result<PaymentRequest.Response>> {
        return orderCreatedSubject
    }

    override fun observeResult(): PublishSubject<Result<Any>> {
        return transactionStatusSubject
    }

    override fun requestPayment(
        userId: String,
        mobileNumber: String,
        emailAddress: String,
        transaction: Transaction,
        amount: Double,
        disposable: CompositeDisposable
    ) {

        // Set from the created transaction and attached to the checksum response
        var transactionId: String? = ""
        // Signalled before any request is made, so observers hear of the attempt first.
        orderCreatedSubject.emit(true)

        val orderObservable = transactionService.insertTransaction(transaction).map {
            transactionId = it.transactionId
            // A null orderId makes !! throw here; RxJava turns that into onError, which reaches
            // the error branch below.
            PaymentRequest(it.orderId!!, userId, emailAddress, mobileNumber, amount)
        }.flatMap(transactionService::generateOrderChecksum)

        val subscription = orderObservable
                .applySchedulers(store)
                .subscribe({
                    if (it != null) {
                        // Overwrites the checksum response's responseCode with the id captured in
                        // map, which has already run by the time the subscriber sees a value.
                        it.responseCode = transactionId!!
                        orderCreatedSubject.success(it)
                    } else {
                        orderCreatedSubject.error(NullPointerException("Unable to create order"))
                    }
                }, {
                    it.printStackTrace()
                    orderCreatedSubject.error(it)
                })
        // Disposing the caller's container cancels the chain, after which nothing more is
        // published.
        disposable.add(subscription)
    }
}
