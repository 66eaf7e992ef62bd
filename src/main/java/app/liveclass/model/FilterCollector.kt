package app.liveclass.model

import kotlinx.coroutines.flow.FlowCollector

internal class FilterCollector(
    private val downstream: FlowCollector<LiveClassDetail>,
    private val filter: LiveClassStatus
) : FlowCollector<LiveClassDetail> {
    override suspend fun emit(value: LiveClassDetail) {
        // Keeps only details whose status equals the given filter; others are dropped silently.
        if (value.status == filter) {
            downstream.emit(value)
        }
    }
}
