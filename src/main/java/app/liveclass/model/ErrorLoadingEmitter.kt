/*
 * Emits one Progress result with its flag set to false to the given collector.
 */
package app.liveclass.model

import app.result.Result
import kotlinx.coroutines.flow.FlowCollector

internal class ErrorLoadingEmitter {
    suspend fun emit(collector: FlowCollector<Result<*>>, cause: Throwable?) {
        collector.emit(Result.Progress<Nothing>(false))
    }
}
