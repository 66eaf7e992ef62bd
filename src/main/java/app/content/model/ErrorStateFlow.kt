/*
 * Emits a Progress result with the flag false, followed by a failure result built from the cause,
 * so a collector gets them in that order.
 */
package app.content.model

import app.result.Result

internal object ErrorStateFlow {
    suspend operator fun invoke(
        source: kotlinx.coroutines.flow.FlowCollector<app.result.Result<*>>,
        cause: Throwable
    ) {
        source.emit(Result.Progress<Nothing>(false))
        source.emit(app.result.Result.failure<Nothing>(cause))
    }
}
