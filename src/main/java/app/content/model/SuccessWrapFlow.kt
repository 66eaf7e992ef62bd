/*
 * Lifts a flow of ResponseWrapper values into Result.Success values by collecting the upstream
 * through a nested collector that wraps each value as it arrives. Only Success is emitted here,
 * and upstream errors leave collect unchanged.
 */
package app.content.model

import app.model.assessment.response.ResponseWrapper
import app.result.Result
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class SuccessWrapFlow(
    private val upstream: Flow<ResponseWrapper>
) : Flow<Result<ResponseWrapper>> {
    override suspend fun collect(
        collector: kotlinx.coroutines.flow.FlowCollector<app.result.Result<ResponseWrapper>>
    ) {
        upstream.collect(SuccessWrapCollector(collector))
    }

    internal class SuccessWrapCollector(
        private val collector: kotlinx.coroutines.flow.FlowCollector<app.result.Result<ResponseWrapper>>
    ) : FlowCollector<ResponseWrapper> {
        /**
         * The emit call suspends until the downstream collector accepts the value, which keeps
         * upstream order.
         */
        override suspend fun emit(value: ResponseWrapper) {
            collector.emit(Result.Success(value))
        }
    }
}
