package app.garrilor.assessment

import kotlinx.coroutines.flow.FlowCollector

/**
 * Passes on the payload of each [ResponseWrapper].
 */
class ResponseUnwrappingCollector(
    private val upstream: FlowCollector<AssessmentQState?>,
    flow: CreateQuestionFlow
) : FlowCollector<ResponseWrapper> {

    override suspend fun emit(value: ResponseWrapper) {
        // A null payload is forwarded as null, not skipped.
        upstream.emit(value.data)
    }
}
