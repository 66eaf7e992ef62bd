/*
 * Success callback for a teacher-vote post: casts to GratitudeResult, clears the processing flag
 * and publishes the result via teacherVote.
 */
package app.voting.live.data

import app.gratitude.model.GratitudeResult
import io.reactivex.functions.Consumer

class TeacherVoteConsumer<T>(private val viewModel: VotingViewModel): Consumer<T> {
	override fun accept(result: T) {
		val postResult = result as GratitudeResult
		viewModel.isProcessing(false)
		viewModel.teacherVote.value = postResult
	}
}
