package app.contest.admin

import app.model.rating.RatingResponse
import app.participant.response.ParticipantResponse
import app.ui.LazyRetrofitService
import r.c.j
import u.l0
import z.o0.n_2
import z.o0.q_2

/**
 * Api to get young Ruskin admin info from the flask AWS server.
 */
internal interface YrbAdminApi {

    @z.o0.e("yrb_admin_portal/YRBAdminPortal/yrbc_feedback_dtls/{institution_user_id}")
    fun fetchFeedback(
        @q_2("institution_user_id") institutionUserId: String
    ): j<RatingResponse>

    @n_2("yrb_admin_portal/YRBAdminPortal/update_yrb_download/{userID}/{isDownload}")
    fun updateDownloadStatus(
        @q_2("userID") userId: String,
        @q_2("isDownload") isDownload: String
    ): j<l0>

    @z.o0.e("yrb_admin_portal/YRBAdminPortal/yrb_leaderboard/{userID}")
    fun fetchLeaderboard(
        @q_2("userID") userId: String
    ): j<ParticipantResponse>

    companion object Factory : LazyRetrofitService<YrbAdminApi>(
            "http://api.example/flaskapp/", YrbAdminApi::class.java
    )
}
