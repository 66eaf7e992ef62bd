/*
 * Forwards only Detail values whose status equals the given LiveClassStatus, and silently drops
 * all others.
 */
package app.liveclass.model

import kotlinx.coroutines.flow.FlowCollector

internal class FilterCollector(
    private val downstream: FlowCollector<Detail>,
    private val filter: LiveClassStatus
) : FlowCollector<Detail> {
    override suspend fun emit(value: Detail) {
        if (value.status == filter) {
            downstream.emit(value)
        }
    }
}
