/*
 * Emits exactly one Progress result with the flag true.
 */
package app.liveclass.model

import app.result.Result
import kotlinx.coroutines.flow.FlowCollector

internal class LoadingTrueSignal {
    suspend fun emit(collector: FlowCollector<Result<*>>) {
        collector.emit(Result.Progress<Nothing>(true))
    }
}
