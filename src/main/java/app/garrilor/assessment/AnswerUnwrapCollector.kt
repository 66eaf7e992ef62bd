/*
 * Forwards only the answers of each emitted payload to the upstream collector and drops the rest
 * of the payload.
 */
package app.garrilor.assessment

import app.content.model.assessment.AnswerPayload
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class AnswerUnwrapCollector(
    private val upstream: FlowCollector<Any>,
    flow: Flow<*>
) : FlowCollector<Any> {

    override suspend fun emit(value: Any) {
        upstream.emit((value as AnswerPayload).answers)
    }

}
