/*
 * Error callback for user vote details: logs the Throwable, clears processing and posts null to
 * userVote.
 */
package app.voting.live.data

import io.reactivex.functions.Consumer

class VoteCountErrorConsumer<T>(private val viewModel: VotingViewModel): Consumer<T> {
	override fun accept(error: T) {
		val throwable = error as Throwable
		timber.log.Timber.e(throwable)
		viewModel.isProcessing(false)
		viewModel.userVote.value = null
	}
}
