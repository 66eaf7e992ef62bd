/*
 * Emits one Progress(true) result into the supplied collector and nothing else.
 */
package app.content.model

import app.result.Result

internal object EmitLoadingTrueFlow {
    suspend operator fun invoke(collector: kotlinx.coroutines.flow.FlowCollector<app.result.Result<*>>) {
        collector.emit(Result.Progress<Nothing>(true))
    }
}
