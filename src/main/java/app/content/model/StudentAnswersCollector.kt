/*
 * Pass-through FlowCollector for student answer containers. The emit call suspends on the wrapped
 * collector and rethrows its exceptions to the emitter.
 */
package app.content.model

import app.model.assessment.answer.ResponseContainer
import kotlinx.coroutines.flow.FlowCollector

/**
 * Forwards each student answers response unchanged to the wrapped collector.
 */
internal class StudentAnswersCollector(
    private val upstream: FlowCollector<ResponseContainer>
) : FlowCollector<ResponseContainer> {
    override suspend fun emit(value: ResponseContainer) {
        upstream.emit(value)
    }
}
