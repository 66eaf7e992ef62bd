/*
 * Success callback for the teacher vote templates: casts to TemplateListResponse, clears
 * processing and publishes the result via teacherVoteDetails.
 */
package app.voting.live.data

import app.gratitude.template.TemplateListResponse
import io.reactivex.functions.Consumer

class VoteDetailsConsumer<T>(private val viewModel: VotingViewModel): Consumer<T> {
	override fun accept(result: T) {
		val detailsResult = result as TemplateListResponse
		viewModel.isProcessing(false)
		viewModel.teacherVoteDetails.value = detailsResult
	}
}
