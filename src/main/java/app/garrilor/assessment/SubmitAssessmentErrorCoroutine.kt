/*
 * After CoroutineUtils.throwOnFailure checks result, sets reviewState to Progress(false).
 */
package app.garrilor.assessment

import app.lifecycle.CoroutineUtils
import app.result.Result

suspend fun SubmitAssessmentErrorCoroutine(viewModel: AssessmentQViewModel, result: Any?) {
    CoroutineUtils.throwOnFailure(result)
    viewModel.reviewState.setValue(Result.Progress(false))
}
