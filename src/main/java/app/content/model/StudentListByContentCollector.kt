/*
 * A delegating FlowCollector for content student lists. emit suspends until the wrapped collector
 * returns and passes its exceptions on to the emitter.
 */
package app.content.model

import app.model.assessment.response.ResponseWrapper
import kotlinx.coroutines.flow.FlowCollector

/**
 * Forwards each student list of a content unchanged to the wrapped collector.
 */
internal class StudentListByContentCollector(
    private val upstream: FlowCollector<ResponseWrapper>
) : FlowCollector<ResponseWrapper> {
    override suspend fun emit(value: ResponseWrapper) {
        upstream.emit(value)
    }
}
