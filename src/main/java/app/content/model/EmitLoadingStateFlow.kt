/*
 * Sends a single Progress result whose flag is true to the collector passed in.
 */
package app.content.model

import app.result.Result

internal object EmitLoadingStateFlow {
    suspend operator fun invoke(collector: kotlinx.coroutines.flow.FlowCollector<app.result.Result<*>>) {
        collector.emit(Result.Progress<Nothing>(true))
    }
}
