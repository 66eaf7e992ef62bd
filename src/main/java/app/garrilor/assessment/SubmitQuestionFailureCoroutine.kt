/*
 * Emits Progress(false), then a failure wrapping error, to the collector; a null error throws only
 * after the progress value has been emitted.
 */
package app.garrilor.assessment

import app.lifecycle.CoroutineUtils
import app.result.Result
import kotlinx.coroutines.flow.FlowCollector

suspend fun SubmitQuestionFailureCoroutine(
    collector: FlowCollector<Result<Boolean>?>,
    error: Throwable?,
    result: Any?
) {
    CoroutineUtils.throwOnFailure(result)
    collector.emit(Result.Progress(false))
    collector.emit(Result.failure(error!!))
}
