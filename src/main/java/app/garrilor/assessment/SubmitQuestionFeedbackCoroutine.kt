/*
 * After CoroutineUtils.throwOnFailure checks result, marks viewModel.submitState as in progress
 * with Progress(true).
 */
package app.garrilor.assessment

import app.lifecycle.CoroutineUtils
import app.result.Result

suspend fun SubmitQuestionFeedbackCoroutine(viewModel: AssessmentQViewModel, result: Any?) {
    CoroutineUtils.throwOnFailure(result)
    viewModel.submitState.setValue(Result.Progress(true))
}
