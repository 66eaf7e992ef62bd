/*
 * Posts a successful checksum reply to the view model's checksumResult; any value not a checksum
 * response fails the cast.
 */
package app.worksheet.payment

import app.billing.PaymentRequest.Response as ChecksumResponse

/*
* Consumer around the PaymentViewModel's checksumResult LiveData
* */
class ChecksumResultConsumer<T> (val viewModel : PaymentViewModel) : io.reactivex.functions.Consumer<T> {
    override fun accept(checksum: T) {
        viewModel.checksumResult.value = checksum as ChecksumResponse
    }
}
