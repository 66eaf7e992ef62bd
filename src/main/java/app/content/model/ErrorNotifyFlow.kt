/*
 * Emits Progress(false) and then a failure carrying the cause, in that order, so a collector reads
 * the flag as false before the error arrives.
 */
package app.content.model

import app.result.Result

internal object ErrorNotifyFlow {
    suspend operator fun invoke(
        source: kotlinx.coroutines.flow.FlowCollector<app.result.Result<*>>,
        cause: Throwable
    ) {
        source.emit(Result.Progress<Nothing>(false))
        source.emit(app.result.Result.failure<Nothing>(cause))
    }
}
