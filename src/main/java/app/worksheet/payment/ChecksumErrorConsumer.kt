/*
 * Logs a failed checksum request and posts null to checksumResult, which observers read as
 * failure; the error must be a Throwable.
 */
package app.worksheet.payment

/*
* LISTENER FOR FAILED CHECKSUM API REQUEST
*
* Consumer around the PaymentViewModel's checksumResult LiveData
*
* */
class ChecksumErrorConsumer<T> (val viewModel : PaymentViewModel) : io.reactivex.functions.Consumer<T> {
    override fun accept(e: T) {
        timber.log.Timber.e(e as Throwable)
        // Send null value only if API call failed
        viewModel.checksumResult.value = null
    }
}
