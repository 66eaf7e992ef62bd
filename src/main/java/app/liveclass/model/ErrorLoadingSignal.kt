/*
 * Emits exactly one Progress result with the flag false to the collector.
 */
package app.liveclass.model

import app.result.Result
import kotlinx.coroutines.flow.FlowCollector

internal class ErrorLoadingSignal {
    suspend fun emit(collector: FlowCollector<Result<*>>, cause: Throwable?) {
        collector.emit(Result.Progress<Nothing>(false))
    }
}
