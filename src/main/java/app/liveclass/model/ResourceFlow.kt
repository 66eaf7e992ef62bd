/*
 * Wraps each Zoom response from the upstream flow in Result.Success; upstream exceptions propagate
 * to the collector rather than becoming a Result.
 */
package app.liveclass.model

import app.model.meeting.zoom.ZoomResponse
import app.result.Result
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ResourceFlow(
    private val upstream: Flow<ZoomResponse>
) : Flow<Result<ZoomResponse>> {
    class ResourceCollector(
        private val downstream: FlowCollector<Result<ZoomResponse>>
    ) : FlowCollector<ZoomResponse> {
        override suspend fun emit(value: ZoomResponse) {
            // Every value becomes a success; this collector emits no other kind of Result.
            downstream.emit(Result.Success(value))
        }
    }

    override suspend fun collect(collector: FlowCollector<Result<ZoomResponse>>) {
        upstream.collect(ResourceCollector(collector))
    }
}
