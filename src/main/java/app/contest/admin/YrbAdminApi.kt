/*
 * Declares the Retrofit endpoints of the contest admin side: feedback ratings, a download-status
 * update and a leaderboard, each returned as an RxJava Observable that sends nothing until
 * subscribed. Every id fills a path segment from a String, so callers convert numeric ids
 * themselves.
 */
package app.contest.admin

import app.model.rating.RatingResponse
import app.participant.response.ParticipantResponse
import app.ui.LazyRetrofitService
import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.PUT
import retrofit2.http.Path

/**
 * Api to get young Ruskin admin info from the flask AWS server.
 */
internal interface YrbAdminApi {

    @retrofit2.http.GET("yrb_admin_portal/YRBAdminPortal/yrbc_feedback_dtls/{institution_user_id}")
    fun fetchFeedback(
        @Path("institution_user_id") institutionUserId: String
    ): Observable<RatingResponse>

    /**
     * isDownload travels as text in the path, so the exact string passed becomes the URL segment.
     */
    @PUT("yrb_admin_portal/YRBAdminPortal/update_yrb_download/{userID}/{isDownload}")
    fun updateDownloadStatus(
        @Path("userID") userId: String,
        @Path("isDownload") isDownload: String
    ): Observable<ResponseBody>

    @retrofit2.http.GET("yrb_admin_portal/YRBAdminPortal/yrb_leaderboard/{userID}")
    fun fetchLeaderboard(
        @Path("userID") userId: String
    ): Observable<ParticipantResponse>

    /**
     * The companion doubles as the factory, built from the base URL and this interface's class.
     */
    companion object Factory : LazyRetrofitService<YrbAdminApi>(
            "http://api.example/flaskapp/", YrbAdminApi::class.java
    )
}
