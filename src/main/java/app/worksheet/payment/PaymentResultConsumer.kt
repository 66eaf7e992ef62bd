/*
 * Posts the transaction reply to the view model's paymentResult; any value not a transaction
 * response fails the cast.
 */
package app.worksheet.payment

import app.billing.Transaction.Response as PaymentResponse

/*
* Consumer around the PaymentViewModel's paymentResult LiveData
* */
class PaymentResultConsumer<T> (val viewModel : PaymentViewModel) : io.reactivex.functions.Consumer<T> {
    override fun accept(paymentResponse: T) {
        viewModel.paymentResult.value = paymentResponse as PaymentResponse
    }
}
