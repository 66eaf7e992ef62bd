/*
 * Logs a failed payment request and posts null to paymentResult, signalling failure; a
 * non-Throwable error fails the cast.
 */
package app.worksheet.payment

/*
* LISTENER FOR FAILED PAYMENT REQUEST
* Consumer around the PaymentViewModel's paymentResult LiveData
* */
class PaymentErrorConsumer<T> (val viewModel : PaymentViewModel) : io.reactivex.functions.Consumer<T> {
    override fun accept(e: T) {
        timber.log.Timber.e(e as Throwable)
        // Send null value only if API call failed
        viewModel.paymentResult.value = null
    }
}
