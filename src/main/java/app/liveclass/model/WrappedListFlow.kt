package app.liveclass.model

import app.result.Result
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class WrappedListFlow(
    private val upstream: Flow<List<LiveRoomContent>>
) : Flow<Result<List<LiveRoomContent>>> {
    override suspend fun collect(collector: FlowCollector<Result<List<LiveRoomContent>>>) {
        upstream.collect(WrappedListCollector(collector))
    }

    /**
     * Wraps each item with [Result.Success]
     */
    private class WrappedListCollector(
        private val downstream: FlowCollector<Result<List<LiveRoomContent>>>
    ) : FlowCollector<List<LiveRoomContent>> {

        override suspend fun emit(value: List<LiveRoomContent>) {
            downstream.emit(Result.Success(value))
        }
    }
}
