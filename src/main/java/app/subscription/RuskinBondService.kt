/*
 * Retrofit interface for one GET call that fetches a user's special discount for a product as an
 * RxJava Observable. RuskinBondServiceFactory lazily builds it for the discount host, and the
 * companion object exposes that factory.
 */
package app.subscription

import app.price.model.ResponseData
import app.ui.LazyRetrofitService
import retrofit2.http.GET
import retrofit2.http.Path

interface RuskinBondService {

    /**
     * Both the user id and the product code are placed into the path rather than the query string.
     */
    @GET("time_discount/ProductDiscount/getSpecialUserDiscount/{userID}/{product_code}")
    fun getSpecialUserDiscount(
        @Path("userID") userId: String,
        @Path("product_code") productCode: String
    ): io.reactivex.Observable<ResponseData>

    object RuskinBondServiceFactory :
        LazyRetrofitService<RuskinBondService>(
            "https://discount-api.example/flaskapp/",
            RuskinBondService::class.java
        )


    companion object {
        val serviceInstance = RuskinBondServiceFactory
    }
}
