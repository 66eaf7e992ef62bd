package app.liveclass.model

import app.result.Result
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class CachedListFlow(private val upstream: Flow<List<LiveClassDetail>>, private val owner: InstituteRoomsMapper) : Flow<Result<List<LiveClassDetail>>> {
    override suspend fun collect(collector: FlowCollector<Result<List<LiveClassDetail>>>) {
        upstream.collect(
            CachedListCollector(collector, this)
        )
    }

    class CachedListCollector(
        private val downstream: FlowCollector<Result<List<LiveClassDetail>>>,
        private val flow: CachedListFlow
    ) : FlowCollector<List<LiveClassDetail>> {
        override suspend fun emit(value: List<LiveClassDetail>) {
            // Clear then addAll replaces the cache wholesale, so stale entries from an earlier
            // emission never survive.
            flow.owner.`this$0`.cache.clear()
            flow.owner.`this$0`.cache.addAll(value)
            // Success is emitted only after the cache matches the list just received.
            downstream.emit(Result.Success(value))
        }
    }
}
