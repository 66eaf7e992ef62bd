/*
 * Runs the voting API calls and publishes each outcome through its own MutableLiveData. Every call
 * sets the processing flag and subscribes with applySchedulers(logger). It then clears the flag
 * and posts either the result or, after logging the error, null. Subscriptions go into
 * disposables. Some calls use inline lambdas and others use the Consumer classes, with the same
 * effect.
 */
package app.voting.live.data

import androidx.lifecycle.MutableLiveData
import app.core.viewmodel.BaseViewModel
import app.gratitude.model.GratitudeResult
import app.gratitude.model.TemplateUserInfo
import app.gratitude.template.TemplateListResponse
import app.model.avatar.AvatarIds
import app.model.avatar.detail.AvatarPayload
import app.scheduler.AppSchedulerProvider
import app.scheduler.SchedulerProvider
import app.util.addTo
import app.util.applySchedulers
import app.vote.response.VoteResult
import app.vote.response.v2.VoteResultDetail

class VotingViewModel : BaseViewModel() {
	private val logger: SchedulerProvider = AppSchedulerProvider()
	private val votingService = VotingApi.service

	val submitResult = MutableLiveData<AvatarPayload>()
	val userVote = MutableLiveData<VoteResult>()
	val voterList = MutableLiveData<VoteResultDetail>()
	val voteCount = MutableLiveData<VoteResult>()
	val teacherVote = MutableLiveData<GratitudeResult>()
	val teacherVoteDetails = MutableLiveData<TemplateListResponse>()

	/**
	 * Feeds the live voter list. A null posted on error fails the fragment's "success" check, so
	 * the list on screen stays as it was.
	 */
	fun loadVotingDetails() {
		isProcessing(true)
		votingService.getVoterList()
			.applySchedulers(logger)
			.subscribe (
				{ result ->
					isProcessing(false)
					// LiveData.value may only be set on the main thread, so these callbacks must
					// arrive there.
					voterList.value = result
				},
				{ error ->
					timber.log.Timber.e(error)
					isProcessing(false)
					voterList.value = null
				}
			)
			.addTo(disposables)
	}
	fun loadVoteCount() {
		isProcessing(true)
		votingService.getVoteCount()
			.applySchedulers(logger)
			.subscribe (
				{ result ->
					isProcessing(false)
					voteCount.value = result
				},
				{ error ->
					timber.log.Timber.e(error)
					isProcessing(false)
					voteCount.value = null
				}
			)
			.addTo(disposables)
	}
	/**
	 * The numeric id is sent as a path string, and the results land in userVote, not voteCount.
	 */
	fun loadVotes(userId: Int) {
		isProcessing(true)
		votingService.getUserVoteDetails(userId.toString())
			.applySchedulers(logger)
			.subscribe(VoteCountConsumer<VoteResult>(this), VoteCountErrorConsumer<Throwable>(this))
			.addTo(disposables)
	}
	fun submitVote(avatarIds: AvatarIds) {
		isProcessing(true)
		votingService.submitAvatarVote(avatarIds)
			.applySchedulers(logger)
			.subscribe(VoteSubmitConsumer<AvatarPayload>(this), VoteSubmitErrorConsumer<Throwable>(this))
			.addTo(disposables)
	}
	/**
	 * Loads the teacher vote templates into teacherVoteDetails.
	 */
	fun teachersVotingDetails() {
		isProcessing(true)
		votingService.getVoteTemplates()
			.applySchedulers(logger)
			.subscribe(VoteDetailsConsumer<TemplateListResponse>(this), VoteDetailsErrorConsumer<Throwable>(this))
			.addTo(disposables)
	}
	fun sendTeacherVote(info: TemplateUserInfo) {
		isProcessing(true)
		votingService.submitTeacherVote(info)
			.applySchedulers(logger)
			.subscribe(TeacherVoteConsumer<GratitudeResult>(this), TeacherVoteErrorConsumer<Throwable>(this))
			.addTo(disposables)
	}
}
