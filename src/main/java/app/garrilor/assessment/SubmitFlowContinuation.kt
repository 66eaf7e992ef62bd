/*
 * Emits Result.Progress(false) to the collector for any cause, without reading the cause.
 */
package app.garrilor.assessment

import app.result.Result
import kotlinx.coroutines.flow.FlowCollector

internal class SubmitFlowContinuation {
    suspend fun FlowCollector<Result<Boolean>>.handle(cause: Throwable) =
        emit(Result.Progress(false))
}
