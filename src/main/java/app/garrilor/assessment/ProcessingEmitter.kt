/*
 * Emits a Result.Progress carrying true into any collector of Result values.
 */
package app.garrilor.assessment

import app.result.Result
import kotlinx.coroutines.flow.FlowCollector

suspend fun FlowCollector<Result<*>>.ProcessingEmitter() = emit(Result.Progress<Nothing>(true))
