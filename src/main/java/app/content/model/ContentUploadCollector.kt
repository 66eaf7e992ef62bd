package app.content.model

import kotlinx.coroutines.flow.FlowCollector

/**
 * Forwards each upload response unchanged to the wrapped collector.
 */
internal class ContentUploadCollector(
    private val upstream: FlowCollector<ContentItem.CreateParams.CreateParamsResponse>
) : FlowCollector<ContentItem.CreateParams.CreateParamsResponse> {
    override suspend fun emit(value: ContentItem.CreateParams.CreateParamsResponse) {
        upstream.emit(value)
    }
}
