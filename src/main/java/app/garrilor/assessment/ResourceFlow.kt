/*
 * Nothing runs until collect is called; then the boolean flow is collected through a
 * BooleanStateCollector given the downstream collector.
 */
package app.garrilor.assessment

import app.result.Result
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ResourceFlow(private val delegate: Flow<Boolean>) : Flow<Result<Boolean>> {
    override suspend fun collect(collector: FlowCollector<Result<Boolean>>) {
        delegate.collect(BooleanStateCollector(collector, this))
    }
}
