/*
 * Declares two Retrofit calls, one to read assessment progress and one to insert coins. The
 * interface is never built directly. Callers go through the companion's service, which is the
 * ApiFactory object, and call getService on it to get the implementation.
 */
package app.assessment

import app.assignment.data.details.AssignmentListResponse
import app.model.coins.detail.AttributesResponse
import app.ui.LazyRetrofitService
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * Retrofit endpoints; both return io.reactivex.Observable wrappers rather than plain values.
 */
interface AssessmentApi {
    /**
     * contentId fills the first path segment and userId the second, so swapping the arguments
     * requests another user's or content's progress without any error.
     */
    @GET("usercontentprogress/ContentProgress/getAssessmentProgress/{contentId}/{userId}")
    fun getAssessmentProgress(@Path("contentId") contentId: String, @Path("userId") userId: String): io.reactivex.Observable<AssignmentListResponse>
    @POST("insert_coins/InsertCoins/insert_coins")
    fun insertCoins(@Body body: CoinsInfo): io.reactivex.Observable<AttributesResponse>
    companion object {
        val service = ApiFactory
    }

    object ApiFactory : LazyRetrofitService<AssessmentApi>(
        "https://assessment-api.example/flaskapp/", AssessmentApi::class.java)
}
