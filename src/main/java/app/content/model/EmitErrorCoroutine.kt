/*
 * Ends a loading phase on the collector: emits progress false, then the given failure.
 */
package app.content.model

import app.result.Result
import kotlinx.coroutines.flow.FlowCollector

suspend fun FlowCollector<Result<*>>.emitErrorCoroutine(errorCoroutine: Throwable) {
    emit(Result.Progress<Nothing>(false))
    emit(Result.failure<Nothing>(errorCoroutine))
}
