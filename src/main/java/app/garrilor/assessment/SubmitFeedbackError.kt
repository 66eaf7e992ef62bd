package app.garrilor.assessment

import app.result.Result
import kotlinx.coroutines.flow.FlowCollector

/** Error step of the question feedback submission: ends the progress state and reports the failure. */
internal fun submitFeedbackError(viewModel: AssessmentQViewModel): suspend FlowCollector<*>.(Throwable) -> Unit = {
    viewModel.submitState.value = Result.Progress(false)
    viewModel.submitState.value = Result.failure(it)
}
