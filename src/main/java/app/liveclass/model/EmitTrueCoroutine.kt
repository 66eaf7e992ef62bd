/*
 * Emits one Progress(true) result to the given flow collector each time run is called.
 */
package app.liveclass.model

import app.result.Result
import kotlinx.coroutines.flow.FlowCollector

internal class EmitTrueCoroutine(
    private val collector: FlowCollector<Result<*>>
) {
    suspend fun run() {
        collector.emit(Result.Progress<Nothing>(true))
    }
}
