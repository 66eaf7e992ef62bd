/*
 * Reports a failure to a flow collector by emitting Progress(false) and then a failure result
 * wrapping the cause.
 */
package app.liveclass.model

import app.result.Result
import kotlinx.coroutines.flow.FlowCollector

internal class EmitErrorCoroutine(
    private val collector: FlowCollector<Result<*>>,
    private val cause: Throwable
) {
    suspend fun run() {
        collector.emit(Result.Progress<Nothing>(false))
        collector.emit(Result.failure<Nothing>(cause))
    }
}
