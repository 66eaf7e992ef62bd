/*
 * Runs the payment calls and exposes their outcomes as LiveData: each call is moved onto the
 * provider's schedulers, subscribed with a result and an error consumer that write a reply or null
 * into the matching LiveData, and its disposable is kept in the inherited collection.
 */
package app.worksheet.payment

import androidx.lifecycle.MutableLiveData
import app.core.viewmodel.BaseViewModel
import app.billing.PaymentRequest.Response as ChecksumResponse
import app.billing.Transaction.Response as PaymentResponse
import app.payment.model.PaymentDetails
import app.scheduler.AppSchedulerProvider
import app.util.ViewUtils2

class PaymentViewModel : BaseViewModel() {
    /**
     * The service is fetched once, when the view model is built.
     */
    val service = PaymentService.creator.getService()
    val checksumResult = MutableLiveData<ChecksumResponse>()
    val paymentResult = MutableLiveData<PaymentResponse>()
    val schedulerProvider = AppSchedulerProvider()

    init {
        // Two further LiveData instances are created but not kept
        MutableLiveData<Any>()
        MutableLiveData<Any>()
    }

    /** Records the worksheet order's payment; the reply arrives in [paymentResult]. */
    fun emptyCartMessage(paymentDetails: PaymentDetails) {
        // LiveData's setValue must run on the main thread, so the schedulers applied here must
        // deliver results there.
        val disposable = ViewUtils2.applySchedulers(service.insertTransactionPayment(paymentDetails), schedulerProvider)
                .subscribe(PaymentResultConsumer(this), PaymentErrorConsumer(this))
        ViewUtils2.addTo(disposable, disposables)
    }

    /** Asks for the gateway checksum of the order; the reply arrives in [checksumResult]. */
    fun generateChecksum(paymentRequest: PaymentRequest) {
        val disposable = ViewUtils2.applySchedulers(service.requestChecksum(paymentRequest), schedulerProvider)
                .subscribe(ChecksumResultConsumer(this), ChecksumErrorConsumer(this))
        ViewUtils2.addTo(disposable, disposables)
    }
}
