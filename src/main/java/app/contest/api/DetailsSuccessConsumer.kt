/*
 * Success callback for submission details: it clears loading and publishes the reply cast to
 * SubmissionResponse, which throws on other types.
 */
package app.contest.api

import app.submission.SubmissionResponse
import io.reactivex.functions.Consumer

internal class DetailsSuccessConsumer<T>(private val viewModel: ContestViewModel)
    : Consumer<Any> {

    override fun accept(e: Any) {
        viewModel.loading.value = false
        viewModel.youngRbDetails.value = e as SubmissionResponse
    }
}
