/*
 * Turns a flow of content lists into a flow of results by wrapping every emitted list, empty ones
 * included, in Result.Success as it is collected.
 */
package app.liveclass.model

import app.result.Result
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class WrappedListFlow(
    private val upstream: Flow<List<Content>>
) : Flow<Result<List<Content>>> {
    /**
     * Each collect subscribes upstream anew with a fresh wrapping collector; upstream exceptions
     * are not caught, so they propagate instead of becoming a Result.
     */
    override suspend fun collect(collector: FlowCollector<Result<List<Content>>>) {
        upstream.collect(WrappedListCollector(collector))
    }

    /**
     * Wraps each item with [Result.Success]
     */
    private class WrappedListCollector(
        private val downstream: FlowCollector<Result<List<Content>>>
    ) : FlowCollector<List<Content>> {

        override suspend fun emit(value: List<Content>) {
            downstream.emit(Result.Success(value))
        }
    }
}
