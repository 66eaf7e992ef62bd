/*
 * Turns a question-creation response into updates of the parent source's save state, moving it
 * from loading to success, then signals completion downstream with Unit. The content of the
 * response itself is never read.
 */
package app.garrilor.assessment

import app.result.Result
import kotlinx.coroutines.flow.FlowCollector

class LoadStateCollector(
    private val downstream: FlowCollector<Unit>,
    private val parent: AssessmentQViewModel.CreateQuestionSource
) : FlowCollector<CreateQuestionResponse> {

    // Ends the loading state, reports success, then passes completion on
    override suspend fun emit(value: CreateQuestionResponse) {
        val state = parent.viewModel.saveState
        state.value = Result.Loading(false)
        state.value = Result.Success(true)
        downstream.emit(Unit)
    }
}
