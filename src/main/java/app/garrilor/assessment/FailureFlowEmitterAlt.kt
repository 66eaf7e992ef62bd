package app.garrilor.assessment

import app.result.Result
import kotlinx.coroutines.flow.FlowCollector

/**
 * Emits a finished progress state followed by the failure itself.
 */
internal suspend fun FlowCollector<Result<*>>.emitLoadingThenFailureAlt(error: Throwable) {
    // Progress ends first so loading UI stops before the failure is handled.
    emit(Result.Progress<Nothing>(false))
    emit(Result.failure<Nothing>(error))
}
