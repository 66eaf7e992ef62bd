/*
 * Declares the Retrofit endpoints for months, activities and transactions, each returning an
 * RxJava Observable, with one shared service built through the companion object.
 */
package app.expenses

import app.ui.LazyRetrofitService
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface ExpensesApi
{
    // Shared service instance for this API
    companion object : LazyRetrofitService<ExpensesApi>("http://schoolservices.example:8080/", ExpensesApi::class.java)

    @GET("ExpensesManagement/GetAllMonth")
    fun getAllMonths(): Observable<List<Month>>

    // Sends the payment as the JSON body and expects a payment back.
    @POST("ExpensesManagement/addTransaction")
    fun addTransaction(@Body payment: Payment): Observable<Payment>

    // Both ids fill the URL path, and the reply is the activity envelope.
    @GET("ExpensesManagement/GetActivityByStudentId/{studentId}/{institutionId}")
    fun getActivitiesByStudent(@Path("studentId") studentId: String,
                               @Path("institutionId") institutionId: String
    ): Observable<Activity.Response>

    // Four strings fill the path segments by name, and the reply is the top-level Response that
    // holds transactions.
    @GET("ExpensesManagement/GetMonthlyTranascationByStudentId/{studentId}/{institutionId}/{startDate}/{endDate}")
    fun getMonthlyTransactions(@Path("studentId") studentId: String,
                               @Path("institutionId") institutionId: String,
                               @Path("startDate") startDate: String,
                               @Path("endDate") endDate: String
    ): Observable<Response>
}
