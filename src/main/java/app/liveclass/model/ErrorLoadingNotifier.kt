/*
 * Sends a single Progress result whose flag is false to the given collector.
 */
package app.liveclass.model

import app.result.Result
import kotlinx.coroutines.flow.FlowCollector

internal class ErrorLoadingNotifier {
    suspend fun emit(collector: FlowCollector<Result<*>>, cause: Throwable?) {
        collector.emit(Result.Progress<Nothing>(false))
    }
}
