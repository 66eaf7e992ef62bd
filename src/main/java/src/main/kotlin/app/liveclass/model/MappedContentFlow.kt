package app.liveclass.model

import app.result.Result
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import u.l0

// Wraps every upstream value in a successful result
internal class MappedContentFlow(private val upstream: Flow<l0>) : Flow<Result<l0>> {

    override suspend fun collect(collector: FlowCollector<Result<l0>>) {
        // Each collect starts a fresh upstream collection; nothing is shared between collectors.
        upstream.collect(MappingCollector(collector))
    }

    private class MappingCollector(
        private val downstream: FlowCollector<Result<l0>>
    ) : FlowCollector<l0> {

        /**
         * Values are only wrapped; upstream errors pass through unchanged and are never turned
         * into a result.
         */
        override suspend fun emit(value: l0) = downstream.emit(Result.Success(value))
    }
}
