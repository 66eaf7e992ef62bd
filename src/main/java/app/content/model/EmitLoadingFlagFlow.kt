/*
 * Emits exactly one Progress result with its flag set to true into the given collector.
 */
package app.content.model

import app.result.Result

internal object EmitLoadingFlagFlow {
    suspend operator fun invoke(collector: kotlinx.coroutines.flow.FlowCollector<app.result.Result<*>>) {
        collector.emit(Result.Progress<Nothing>(true))
    }
}
