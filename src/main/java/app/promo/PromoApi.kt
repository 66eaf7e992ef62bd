/*
 * Retrofit interface for fetching promotional messages, whose companion supplies the service for
 * the configured base URL.
 */
package app.promo

import app.ui.LazyRetrofitService

interface PromoApi {
    companion object : LazyRetrofitService<PromoApi>(
        "http://backend.example:8080/",
        PromoApi::class.java
    )

    @retrofit2.http.GET("StudentDashBoardServices/GetPromotionalMessage/elsa/{userId}/{date}")
    fun getPromoMessages(@retrofit2.http.Path("userId") userId:String,@retrofit2.http.Path("date") date:String): io.reactivex.Observable<Promo.PromoResponse>
}
