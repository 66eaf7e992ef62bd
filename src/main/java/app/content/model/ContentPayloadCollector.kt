/*
 * Unwraps each content response and forwards its contents list to the wrapped collector, sending
 * an empty list when contents is null.
 */
package app.content.model

import kotlinx.coroutines.flow.FlowCollector

internal class ContentPayloadCollector(
    private val upstream: FlowCollector<List<ContentItem>>
) : FlowCollector<ContentItem.Response> {
    override suspend fun emit(value: ContentItem.Response) {
        upstream.emit(value.contents.orEmpty())
    }
}
