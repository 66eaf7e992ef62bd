package app.liveclass.model

import app.result.Result
import kotlinx.coroutines.flow.FlowCollector

/**
 * Emits a [Result.Progress] of true to this [FlowCollector].
 */
internal suspend inline fun FlowCollector<Result<Boolean>>.emitTrue(): Unit = this.emit(Result.Progress(true))
