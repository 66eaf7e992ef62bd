package app.garrilor.assessment

import app.result.Result
import kotlinx.coroutines.flow.FlowCollector

/**
 * Stops the progress state and then emits [cause] as an error result.
 */
suspend fun FlowCollector<Result<*>>.CatchErrorCollector(cause: Throwable) {
    // Progress is switched off before the error is emitted, so a collector that reacts to the
    // error never still sees a loading state.
    emit(Result.Progress<Nothing>(false))
    emit(Result.failure<Nothing>(cause))
}
