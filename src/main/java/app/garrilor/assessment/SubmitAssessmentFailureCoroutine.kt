/*
 * After CoroutineUtils.throwOnFailure checks result, sets reviewState to Progress(false), then to
 * a failure for error, so the failure is the last value; a null error throws after Progress(false)
 * is already set.
 */
package app.garrilor.assessment

import app.lifecycle.CoroutineUtils
import app.result.Result

suspend fun SubmitAssessmentFailureCoroutine(
    viewModel: AssessmentQViewModel,
    error: Throwable?,
    result: Any?
) {
    CoroutineUtils.throwOnFailure(result)
    val submitState = viewModel.reviewState
    val error2 = error
    submitState.setValue(Result.Progress(false))
    val throwable = error2!!
    submitState.setValue(Result.failure(throwable))
}
