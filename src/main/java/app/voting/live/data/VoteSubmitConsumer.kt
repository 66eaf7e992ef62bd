/*
 * Success callback for an avatar vote: casts to AvatarPayload, clears processing and publishes the
 * result via submitResult.
 */
package app.voting.live.data

import app.model.avatar.detail.AvatarPayload
import io.reactivex.functions.Consumer

class VoteSubmitConsumer<T>(private val viewModel: VotingViewModel): Consumer<T> {
	override fun accept(result: T) {
		val postResult = result as AvatarPayload
		viewModel.isProcessing(false)
		viewModel.submitResult.value = postResult
	}
}
