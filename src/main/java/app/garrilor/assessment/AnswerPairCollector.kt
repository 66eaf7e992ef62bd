/*
 * Forwards each answer payload upstream as a pair of its answers and its info status.
 */
package app.garrilor.assessment

import app.content.model.assessment.AnswerPayload
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class AnswerPairCollector(
    private val upstream: FlowCollector<Any>,
    flow: Flow<*>
) : FlowCollector<Any> {
    override suspend fun emit(value: Any) {
        // Any value that is not an AnswerPayload throws a cast exception here.
        val payload = value as AnswerPayload
        upstream.emit(Pair(payload.answers, payload.info.status))
    }
}
