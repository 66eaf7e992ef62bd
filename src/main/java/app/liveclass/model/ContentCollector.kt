package app.liveclass.model

import kotlinx.coroutines.flow.FlowCollector

/**
 * Forwards only the contents list of each response and drops the rest of it.
 */
public class ContentCollector(
    private val upstream: FlowCollector<List<LiveRoomContent>>
) : FlowCollector<LiveRoomContent.ContentResponse> {
    override suspend fun emit(value: LiveRoomContent.ContentResponse) {
        upstream.emit(value.contents)
    }
}
