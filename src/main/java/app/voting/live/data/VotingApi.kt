/*
 * Declares the Retrofit endpoints for voter lists, vote counts, and votes for avatars and
 * teachers. Each call returns an RxJava Observable that VotingViewModel subscribes to. {userId} is
 * filled from the Path argument, and @Body objects are serialised as the POST body. The companion
 * supplies the shared service instance, read as VotingApi.service.
 */
package app.voting.live.data

import app.gratitude.model.GratitudeResult
import app.gratitude.model.TemplateUserInfo
import app.gratitude.response.ResponseBody
import app.gratitude.template.TemplateListResponse
import app.model.avatar.AvatarIds
import app.model.avatar.detail.AvatarPayload
import app.ui.LazyRetrofitService
import app.vote.response.VoteResult
import app.vote.response.v2.VoteResultDetail
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface VotingApi {
	@GET("user_tracking/UserTracking/getVoteForTeacherTemplates/vote for your teacher")
	fun getVoteTemplates(): io.reactivex.Observable<TemplateListResponse>

	@POST("user_tracking/UserTracking/voteForYourTeacherPost")
	fun submitTeacherVote(@Body info: TemplateUserInfo): io.reactivex.Observable<GratitudeResult>

	@POST("voteforavatar/AvatarPoll/voteAvatarUsingPost")
	fun submitAvatarVote(@Body info: AvatarIds): io.reactivex.Observable<AvatarPayload>

	@GET("user_tracking/UserTracking/getUserTeacherVotingDetails/{userId}")
	fun getTeacherVoteDetails(@Path("userId") userId: String): io.reactivex.Observable<ResponseBody>

	@GET("voteforavatar/AvatarPoll/getVoterList")
	fun getVoterList(): io.reactivex.Observable<VoteResultDetail>

	@GET("voteforavatar/AvatarPoll/getUserVoteDetails/{userId}")
	fun getUserVoteDetails(@Path("userId") userId: String): io.reactivex.Observable<VoteResult>

	@GET("voteforavatar/AvatarPoll/getVoteCount")
	fun getVoteCount(): io.reactivex.Observable<VoteResult>

	/**
	 * Retrofit resolves the relative paths above against this base, which must end in a slash for
	 * them to be appended.
	 */
	companion object VotingApiHolder : LazyRetrofitService<VotingApi>("http://voting-api.example/flaskapp/", VotingApi::class.java)
}
