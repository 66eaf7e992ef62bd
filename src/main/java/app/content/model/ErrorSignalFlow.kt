/*
 * Reports an error as two emissions, Progress(false) first and then a failure wrapping the cause,
 * so the progress flag drops before the failure is seen.
 */
package app.content.model

import app.result.Result

internal object ErrorSignalFlow {
    suspend operator fun invoke(
        source: kotlinx.coroutines.flow.FlowCollector<app.result.Result<*>>,
        cause: Throwable
    ) {
        source.emit(Result.Progress<Nothing>(false))
        source.emit(app.result.Result.failure<Nothing>(cause))
    }
}
