package app.garrilor.assessment

import app.content.model.Assessment
import kotlinx.coroutines.flow.FlowCollector

class TagFilterCollector(
    private val upstream: FlowCollector<Assessment>,
    private val filter: AssessmentFlow,

    ) : FlowCollector<Any> {

    // Passes on only the assessments whose feature matches the filter's tag
    override suspend fun emit(value: Any) {
        val assessment = value as Assessment
        if (assessment.feature == filter.contentType.tag) {
            upstream.emit(assessment)
        }
    }
}
