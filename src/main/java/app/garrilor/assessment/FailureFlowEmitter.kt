package app.garrilor.assessment

import app.result.Result
import kotlinx.coroutines.flow.FlowCollector

/**
 * Emits a finished progress state followed by the failure itself.
 */
internal suspend fun FlowCollector<Result<*>>.emitLoadingThenFailure(error: Throwable) {
    // Progress is closed before the failure so the loading indicator stops even if the collector
    // reacts to the failure by cancelling.
    emit(Result.Progress<Nothing>(false))
    emit(Result.failure<Nothing>(error))
}
