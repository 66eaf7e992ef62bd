/*
 * Declares the Retrofit call that fetches an institution user's order history as an RxJava
 * Observable; the companion object supplies the lazily created service the view model uses.
 */
package app.orderhistory.ui

import app.api.order.OrderResponse
import app.ui.LazyRetrofitService
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Path

interface OrderHistoryApi {
    /**
     * The email argument fills the institutionUserId path segment.
     */
    @GET("SampleWorksheetServices/getWorksheetOrderHistory/{institutionUserId}")
    fun getOrderHistory(@Path("institutionUserId") email: String): Observable<OrderResponse>

    companion object : LazyRetrofitService<OrderHistoryApi>("http://orders.example:8080/", OrderHistoryApi::class.java)
}
