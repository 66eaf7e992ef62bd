/*
 * Retrofit interface for worksheet details and product ratings, each call returning an RxJava
 * Observable. The two GET calls fill their path placeholders from String arguments, and
 * rateProduct sends a RatingShort as the POST body. The companion object is a LazyRetrofitService
 * built from the base URL and this interface's class.
 */
package app.redeem

import app.api.product.ProductResponse
import app.rating.model.RatingEnvelope
import app.rating.model.summary.RatingResponseData
import app.rating.model.summary.RatingShort
import app.ui.LazyRetrofitService
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface ProductApi {

    /**
     * worksheetId fills {activityId}, userClass fills {classes} and board fills {board}; the
     * relative path resolves against the companion's base URL.
     */
    @GET("grammarcontentdetails/GrammarContent/getWorksheetDetails/{activityId}/{classes}/{board}")
    fun getWorksheetDetails(@Path("activityId") worksheetId:String,
                            @Path("classes") userClass:String,
                            @Path("board") board:String):Observable<ProductResponse>

    @GET("product_rating/ProductRating/getProductRatingAndLike/{userId}/{productCode}")
    fun getProductRating(@Path("userId") userId:String,
                         @Path("productCode") productCode:String):Observable<RatingResponseData>

    @POST("product_rating/ProductRating/rateProductPost")
    fun rateProduct(@Body rating: RatingShort):Observable<RatingEnvelope>

    companion object : LazyRetrofitService<ProductApi>("https://backend.example/flaskapp/", ProductApi::class.java)
}
