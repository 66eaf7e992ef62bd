package app.garrilor.assessment

import app.result.Result
import kotlinx.coroutines.flow.FlowCollector

/**
 * Emits a started progress state to the downstream collector.
 */
internal suspend fun FlowCollector<Result<*>>.emitLoadingTrue() {
    // Pairs with the emitters that send Progress(false) when loading ends.
    emit(Result.Progress<Nothing>(true))
}
