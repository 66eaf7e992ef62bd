/*
 * After CoroutineUtils.throwOnFailure checks result, marks reviewState as in progress with
 * Progress(true).
 */
package app.garrilor.assessment

import app.lifecycle.CoroutineUtils
import app.result.Result

suspend fun SubmitAssessmentStartCoroutine(viewModel: AssessmentQViewModel, result: Any?) {
    CoroutineUtils.throwOnFailure(result)
    viewModel.reviewState.setValue(Result.Progress(true))
}
