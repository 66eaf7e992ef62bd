/*
 * Forwards each upload response to the wrapped collector unchanged, because the input and output
 * types are the same.
 */
package app.content.model

import kotlinx.coroutines.flow.FlowCollector

internal class ContentUploadCollector(
    private val upstream: FlowCollector<ContentItem.CreateParams.Response>
) : FlowCollector<ContentItem.CreateParams.Response> {
    override suspend fun emit(value: ContentItem.CreateParams.Response) {
        upstream.emit(value)
    }
}
