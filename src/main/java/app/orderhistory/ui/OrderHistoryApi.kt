package app.orderhistory.ui

import app.api.order.OrderResponse
import app.ui.LazyRetrofitService
import r.c.j
import retrofit2.http.GET
import retrofit2.http.Path

interface OrderHistoryApi {
    @GET("SampleWorksheetServices/getWorksheetOrderHistory/{institutionUserId}")
    fun getOrderHistory(@Path("institutionUserId") email: String): j<OrderResponse>

    companion object : LazyRetrofitService<OrderHistoryApi>("http://orders.example:8080/", OrderHistoryApi::class.java)
}
