/*
 * Sends a single Progress result whose flag is true.
 */
package app.liveclass.model

import app.result.Result
import kotlinx.coroutines.flow.FlowCollector

internal class LoadingTrueNotifier {
    suspend fun emit(collector: FlowCollector<Result<*>>) {
        collector.emit(Result.Progress<Nothing>(true))
    }
}
