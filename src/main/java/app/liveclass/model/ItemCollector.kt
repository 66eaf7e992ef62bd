/*
 * Passes each ZoomResponse to the downstream collector unchanged, with no filtering, mapping or
 * buffering.
 */
package app.liveclass.model

import app.model.meeting.zoom.ZoomResponse
import kotlinx.coroutines.flow.FlowCollector

internal class ItemCollector(private val downstream: FlowCollector<ZoomResponse>) : FlowCollector<ZoomResponse> {
    override suspend fun emit(value: ZoomResponse) {
        downstream.emit(value)
    }
}
