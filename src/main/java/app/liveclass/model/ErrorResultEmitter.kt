/*
 * Emits a Progress result with the flag false, then a failure result carrying the given cause, in
 * that order.
 */
package app.liveclass.model

import app.result.Result
import kotlinx.coroutines.flow.FlowCollector

internal class ErrorResultEmitter {
    suspend fun emit(collector: FlowCollector<Result<*>>, cause: Throwable) {
        collector.emit(Result.Progress<Nothing>(false))
        collector.emit(Result.failure<Nothing>(cause))
    }
}
