/*
 * Turns a Flow of ContentItem.Response into a Flow of ContentItem lists by collecting upstream
 * through a ContentPayloadCollector around the caller's collector.
 */
package app.content.model

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ContentByStudentFlow(
    val flowStudentContentList: Flow<ContentItem.Response>
) : Flow<List<ContentItem>> {
    override suspend fun collect(collector: FlowCollector<List<ContentItem>>) {
        flowStudentContentList.collect(ContentPayloadCollector(collector))
    }
}
