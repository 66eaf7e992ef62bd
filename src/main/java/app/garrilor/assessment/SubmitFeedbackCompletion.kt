package app.garrilor.assessment

import app.result.Result
import kotlinx.coroutines.flow.FlowCollector

/** Completion step of the question feedback submission: ends the progress state. */
internal fun submitFeedbackCompletion(viewModel: AssessmentQViewModel): suspend FlowCollector<*>.(Throwable?) -> Unit = {
    viewModel.submitState.value = Result.Progress(false)
}
