/*
 * Forwards the contents list of every incoming content response to the wrapped collector, with
 * null replaced by an empty list.
 */
package app.content.model

import kotlinx.coroutines.flow.FlowCollector

internal class ContentPayloadUnwrapCollector(
    private val upstream: FlowCollector<List<ContentItem>>
) : FlowCollector<ContentItem.Response> {
    override suspend fun emit(value: ContentItem.Response) {
        upstream.emit(value.contents.orEmpty())
    }
}
