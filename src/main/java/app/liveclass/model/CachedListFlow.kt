/*
 * Turns a flow of Detail lists into a flow of Success results. Each list is first stored in the
 * owner's view-model cache, so that cache already holds the latest list when the downstream
 * collector receives it.
 */
package app.liveclass.model

import app.result.Result
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class CachedListFlow(private val upstream: Flow<List<Detail>>, private val owner: InstituteRoomsMapper) : Flow<Result<List<Detail>>> {
    override suspend fun collect(collector: FlowCollector<Result<List<Detail>>>) {
        upstream.collect(
            CachedListCollector(collector, this)
        )
    }

    class CachedListCollector(
        private val downstream: FlowCollector<Result<List<Detail>>>,
        private val flow: CachedListFlow
    ) : FlowCollector<List<Detail>> {
        override suspend fun emit(value: List<Detail>) {
            // Clearing before adding makes the cache mirror only the newest list instead of piling
            // up older ones.
            flow.owner.viewModel.cache.clear()
            flow.owner.viewModel.cache.addAll(value)
            downstream.emit(Result.Success(value))
        }
    }
}
