/*
 * Success callback for user vote details: casts to VoteResult, clears processing and publishes the
 * result via userVote.
 */
package app.voting.live.data

import app.vote.response.VoteResult
import io.reactivex.functions.Consumer

class VoteCountConsumer<T>(private val viewModel: VotingViewModel): Consumer<T> {
	override fun accept(result: T) {
		val voteResult = result as VoteResult
		viewModel.isProcessing(false)
		viewModel.userVote.value = voteResult
	}
}
