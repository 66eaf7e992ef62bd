/*
 * Reports a failed answer submission on the view model's delete state.
 */
package app.garrilor.assessment

import app.result.Result
import kotlinx.coroutines.flow.FlowCollector

class SubmitAnswerErrorHandler(
    private val collector: FlowCollector<Any>,
    private val cause: Throwable,
    private val viewModel: AssessmentQViewModel
) {
    suspend operator fun invoke() {
        viewModel.deleteState.apply {
            // Progress is set to false before the failure, so observers see loading end before the
            // error arrives.
            value = Result.Progress(false)
            value = Result.failure(cause)
        }
    }
}
