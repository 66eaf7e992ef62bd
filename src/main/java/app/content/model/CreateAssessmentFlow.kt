/*
 * Passes content-creation responses through a ContentUploadCollector. Input and output are both
 * CreateParams.Response, so the wrapper changes how values are collected, not their type.
 */
package app.content.model

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class CreateAssessmentFlow(
    val flowContentItem: Flow<ContentItem.CreateParams.Response>,
) : Flow<ContentItem.CreateParams.Response> {
    override suspend fun collect(
        collector: FlowCollector<ContentItem.CreateParams.Response>
    ) = flowContentItem.collect(ContentUploadCollector(collector))
}
