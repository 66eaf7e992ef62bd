/*
 * Unwraps each API response and passes its payload, which may be null, to the downstream
 * collector. The flow argument is not stored.
 */
package app.garrilor.assessment

import app.garrilor.assessment.AssessmentQRepository.CreateQuestionFlow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Passes on the payload of each [ResponseWrapper].
 */
class ResponseUnwrappingCollector(
    private val upstream: FlowCollector<Request?>,
    flow: CreateQuestionFlow
) : FlowCollector<ResponseWrapper> {

    override suspend fun emit(value: ResponseWrapper) {
        upstream.emit(value.data)
    }
}
