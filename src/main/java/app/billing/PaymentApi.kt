/*
 * Declares the Retrofit endpoints for recording a payment transaction, requesting an order
 * checksum and updating a transaction's status; callers get an instance through the companion's
 * getService.
 */
package app.billing

import app.ui.LazyRetrofitService
import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

interface PaymentApi {

    @POST("PayTMCheckSum/postForCheckSumGeneration")
    fun generateOrderChecksum(@Body request: PaymentRequest): Observable<PaymentRequest.Response>

    @POST("ExampleWorksheetServices/InsertTransactionPayment")
    fun insertTransaction(@Body stream: Transaction): Observable<Transaction.Response>

    /**
     * Returns a Call, not an Observable, so nothing is sent until the caller executes or enqueues
     * it.
     */
    @PUT("ExampleWorksheetServices/updatePaymentTransaction/{transactionId}/{orderId}")
    fun updateTransactionStatus(@Body status: Transaction.Status,
                                @Path("transactionId") transactionId: String,
                                @Path("orderId") orderId: String
    ): Call<ResponseBody>

    companion object : LazyRetrofitService<PaymentApi>("http://api.example:8080/", PaymentApi::class.java)
}
