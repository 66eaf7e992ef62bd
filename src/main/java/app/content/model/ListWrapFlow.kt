/*
 * Wraps a flow of assessment lists so that each list reaches the downstream collector as
 * Result.Success. Nothing runs until collect is called, and each call collects the upstream anew
 * through a nested adapter.
 */
package app.content.model

import app.result.Result
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ListWrapFlow(
    private val upstream: Flow<List<Assessment>>
) : Flow<Result<List<Assessment>>> {
    override suspend fun collect(collector: kotlinx.coroutines.flow.FlowCollector<app.result.Result<List<Assessment>>>) {
        upstream.collect(ListWrapCollector(collector))
    }

    internal class ListWrapCollector(
        private val collector: kotlinx.coroutines.flow.FlowCollector<app.result.Result<List<Assessment>>>
    ) : FlowCollector<List<Assessment>> {
        /**
         * Upstream exceptions are not caught here and propagate out of collect.
         */
        override suspend fun emit(value: List<Assessment>) {
            collector.emit(Result.Success(value))
        }
    }
}
