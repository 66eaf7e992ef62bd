/*
 * Retrofit endpoints for checksum generation, recording a transaction payment and fetching product
 * details, each returning an Observable that does nothing until subscribed. The companion's
 * creator gives callers the lazily built service bound to the base URL.
 */
package app.worksheet.payment

import app.billing.PaymentRequest.Response as ChecksumResponse
import app.order.model.ProductWrapper
import app.payment.model.PaymentDetails
import app.billing.Transaction.Response as PaymentResponse
import app.ui.LazyRetrofitService
import io.reactivex.Observable
import retrofit2.http.POST
import retrofit2.http.Path

interface PaymentService {
    companion object {
        val creator = ServiceCreator
    }

    @POST("PayTMCheckSum/postForCheckSumGeneration")
    fun requestChecksum(@retrofit2.http.Body paymentRequest: PaymentRequest): Observable<ChecksumResponse>

    @POST("WorksheetServices/InsertTransactionPayment")
    fun insertTransactionPayment(@retrofit2.http.Body paymentDetails: PaymentDetails): Observable<PaymentResponse>

    /**
     * The product code is substituted into the path segment.
     */
    @retrofit2.http.GET("InvoiceBuilder/getProductDetails/{productcode}")
    fun getProductDetails(@Path("productcode") productcode: String): Observable<ProductWrapper>

    object ServiceCreator : LazyRetrofitService<PaymentService>(
        "http://api.example:8080/",
        PaymentService::class.java
    )
}
