package app.billing

import app.result.Result

interface PaymentService {
    /**
     * The caller supplies the disposable container for the request's work.
     */
    fun requestPayment(
        uid: String,
        orderId: String,
        category: String,
        paymentData: Transaction,
        bill: Double,
        disposable: r.c.u.b
    )

    /**
     * Emits progress, success or failure results for payment handling.
     */
    fun observeResult(): r.c.a0.b<Result<Any>>

    fun observePaymentResponse(): r.c.a0.b<Result<PaymentRequest.Response>>
}
