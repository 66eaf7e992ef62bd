/*
 * Declares the Retrofit call for a teacher's vote count, with a lazily built client exposed
 * through factory and the same base URL as FlaskApi.
 */
package app.dashboard2

import app.model.vote.VoteResponse
import app.ui.LazyRetrofitService
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Path

interface GratitudeApi {
    object GratitudeApiFactory : LazyRetrofitService<GratitudeApi>(
        baseUrl = "https://flask-server.example/flaskapp/",
        serviceClass = GratitudeApi::class.java
    )

    /**
     * The parameter named status fills the email path segment, and Retrofit URL-encodes both path
     * values by default.
     */
    @GET("user_tracking/UserTracking/getNoofVotesForTeacher/{mobile_no}/{email}")
    fun getTeacherVotes(@Path("mobile_no") mobile_no: String, @Path("email") status: String): Observable<VoteResponse>

    companion object {
        val factory = GratitudeApiFactory
    }
}
