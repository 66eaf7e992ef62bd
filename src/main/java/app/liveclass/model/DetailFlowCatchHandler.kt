package app.liveclass.model

import app.result.Result
import kotlinx.coroutines.flow.FlowCollector

// Ends the progress state and reports the failure
@Suppress("NOTHING_TO_INLINE")
internal suspend inline fun <T> FlowCollector<Result<T>>.DetailFlowCatchHandler(cause: Throwable) {

    // Progress is stopped before the failure is emitted, so observers end loading first.
    emit(Result.Progress(false))
    emit(Result.failure(cause))
}
