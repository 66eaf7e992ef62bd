package app.worksheet.payment

/*
* LISTENER FOR FAILED PAYMENT REQUEST
* Consumer around the PaymentViewModel's paymentResult LiveData
* */
class PaymentErrorConsumer<T> (val viewModel : PaymentViewModel) : r.c.w.c<T> {
    override fun accept(e: T) {
        a0.a.a.d_4.b(e as Throwable)
        // Send null value only if API call failed
        viewModel.paymentResult.value = null
    }
}
