/*
 * Marks loading as started by emitting a true progress state.
 */
package app.content.model

import app.result.Result
import kotlinx.coroutines.flow.FlowCollector

suspend fun FlowCollector<Result<*>>.emitTrueCoroutine() {
    emit(Result.Progress<Nothing>(true))
}
