/*
 * Adapts a flow of ResponseWrapper into a flow of Result values, so consumers receive wrapped
 * successes.
 */
package app.content.model

import app.result.Result
import app.model.assessment.response.ResponseWrapper
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Wraps every element of the source flow in Result.Success
class ResourceFlow(private val source: Flow<ResponseWrapper>) : Flow<Result<ResponseWrapper>> {
    /**
     * Collection is cold, so each call re-collects source. Exceptions from source propagate to the
     * caller instead of becoming a Result.
     */
    override suspend fun collect(collector: FlowCollector<Result<ResponseWrapper>>) {
        source.collect(Collector(collector))
    }

    private class Collector(
        private val upstream: FlowCollector<Result<ResponseWrapper>>
    ) : FlowCollector<ResponseWrapper> {
        override suspend fun emit(value: ResponseWrapper) = upstream.emit(Result.Success(value))
    }
}
