/*
 * Adapts a Boolean flow collector to one that expects Result, wrapping each emitted value in
 * Result.Success before passing it upstream.
 */
package app.garrilor.assessment

import app.result.Result
import kotlinx.coroutines.flow.FlowCollector

class BooleanStateCollector(
    private val upstream: FlowCollector<Result<Boolean>>,
    resourceFlow: ResourceFlow
) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        upstream.emit(Result.Success(value))
    }
}
