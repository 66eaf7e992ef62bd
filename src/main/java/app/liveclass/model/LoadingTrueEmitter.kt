/*
 * Emits one Progress result with its flag set to true.
 */
package app.liveclass.model

import app.result.Result
import kotlinx.coroutines.flow.FlowCollector

internal class LoadingTrueEmitter {
    suspend fun emit(collector: FlowCollector<Result<*>>) {
        collector.emit(Result.Progress<Nothing>(true))
    }
}
