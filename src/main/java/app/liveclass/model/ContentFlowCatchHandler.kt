package app.liveclass.model

import app.result.Result
import kotlinx.coroutines.flow.FlowCollector

// Ends the progress state when the content flow fails
@Suppress("NOTHING_TO_INLINE")
internal suspend inline fun <T> FlowCollector<Result<T>>.ContentFlowCatchHandler(cause: Throwable) {

    // The cause is dropped; only the progress state is ended, with no failure emitted.
    emit(Result.Progress(false))
}
