/*
 * Emits a single Progress(false) result to the given flow collector each time run is called.
 */
package app.liveclass.model

import app.result.Result
import kotlinx.coroutines.flow.FlowCollector

internal class EmitFalseOnErrorCoroutine(
    private val collector: FlowCollector<Result<*>>,
    private val cause: Throwable?
) {
    suspend fun run() {
        collector.emit(Result.Progress<Nothing>(false))
    }
}
