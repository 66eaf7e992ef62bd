package app.garrilor.assessment

import app.result.Result
import kotlinx.coroutines.flow.FlowCollector

/**
 * Emits a finished progress state when the upstream flow fails.
 */
internal suspend fun FlowCollector<Result<*>>.emitLoadingOnError(error: Throwable) {
    // The error is dropped here, so collectors only see progress end and never receive a failure
    // result.
    emit(Result.Progress<Nothing>(false))
}
