/*
 * Wraps an upstream Detail flow so that collecting it yields only the items whose status equals
 * the LiveClassStatus held in mapper.
 */
package app.liveclass.model

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class FilteredFlow(private val upstream: Flow<Detail>, private val mapper: LiveClassStatus) : Flow<Detail> {
    override suspend fun collect(collector: FlowCollector<Detail>) {
        upstream.collect(
            FilterCollector(collector, mapper)
        )
    }
}
