package app.liveclass.model

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Emits upstream details lazily, keeping those whose status matches mapper, in upstream order.
 */
internal class FilteredFlow(private val upstream: Flow<LiveClassDetail>, private val mapper: LiveClassStatus) : Flow<LiveClassDetail> {
    override suspend fun collect(collector: FlowCollector<LiveClassDetail>) {
        upstream.collect(
            FilterCollector(collector, mapper)
        )
    }
}
