package app.garrilor.assessment

import app.result.Result
import kotlinx.coroutines.flow.FlowCollector

/**
 * Emits a finished progress state when the upstream flow fails.
 */
internal suspend fun FlowCollector<Result<*>>.emitLoadingOnErrorAlt(error: Throwable) {
    // Only progress end is sent; the error itself is not forwarded.
    emit(Result.Progress<Nothing>(false))
}
