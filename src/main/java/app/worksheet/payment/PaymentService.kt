package app.worksheet.payment

import app.network.model.ChecksumResponse
import app.order.model.Response
import app.payment.model.PaymentDetails
import app.payment.model.PaymentResponse
import app.ui.LazyRetrofitService
import r.c.j
import z.o0.m
import z.o0.q_2

interface PaymentService {
    companion object {
        val creator = ServiceCreator
    }

    @m("PayTMCheckSum/postForCheckSumGeneration")
    fun requestChecksum(@z.o0.a paymentRequest: PaymentRequest): j<ChecksumResponse>

    @m("WorksheetServices/InsertTransactionPayment")
    fun insertTransactionPayment(@z.o0.a paymentDetails: PaymentDetails): j<PaymentResponse>

    @z.o0.e("InvoiceBuilder/getProductDetails/{productcode}")
    fun getProductDetails(@q_2("productcode") productcode: String): j<Response>

    object ServiceCreator : LazyRetrofitService<PaymentService>(
        "http://api.example:8080/",
        PaymentService::class.java
    )
}
