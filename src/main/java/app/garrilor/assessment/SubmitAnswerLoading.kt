/*
 * Signals on the view model's delete state that loading has begun.
 */
package app.garrilor.assessment

import app.result.Result
import kotlinx.coroutines.flow.FlowCollector

class SubmitAnswerLoading(
    private val collector: FlowCollector<Any>,
    private val viewModel: AssessmentQViewModel
) {
    suspend operator fun invoke() {
        // Assigning a LiveData value must happen on the main thread.
        viewModel.deleteState.value = Result.Progress(true)
    }
}
