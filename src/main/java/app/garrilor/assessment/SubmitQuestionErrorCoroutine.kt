/*
 * After CoroutineUtils.throwOnFailure checks result, emits Progress(false) into the given
 * collector rather than into view-model state.
 */
package app.garrilor.assessment

import app.lifecycle.CoroutineUtils
import app.result.Result
import kotlinx.coroutines.flow.FlowCollector

suspend fun SubmitQuestionErrorCoroutine(
    collector: FlowCollector<Result<Boolean>?>,
    result: Any?
) {
    CoroutineUtils.throwOnFailure(result)
    collector.emit(Result.Progress(false))
}
