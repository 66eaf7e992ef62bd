package app.promo

import app.ui.LazyRetrofitService

interface PromoApi {
    companion object : LazyRetrofitService<PromoApi>(
        "http://backend.example:8080/",
        PromoApi::class.java
    )

    /**
     * Both values go into the URL path, so the date must be a string the server accepts in a path
     * segment.
     */
    @z.o0.e("StudentDashBoardServices/GetPromotionalMessage/elsa/{userId}/{date}")
    fun getPromoMessages(@z.o0.q_2("userId") userId:String,@z.o0.q_2("date") date:String): r.c.j<Promo.PromoResponse>
}
