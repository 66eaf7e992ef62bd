/*
 * Sends Progress with the flag false first, then a failure result wrapping the supplied cause.
 */
package app.liveclass.model

import app.result.Result
import kotlinx.coroutines.flow.FlowCollector

internal class ErrorResultNotifier {
    suspend fun emit(collector: FlowCollector<Result<*>>, cause: Throwable) {
        collector.emit(Result.Progress<Nothing>(false))
        collector.emit(Result.failure<Nothing>(cause))
    }
}
