package app.liveclass.model

import app.content.model.Assessment
import kotlinx.coroutines.flow.FlowCollector

// Passes only the assessment list of each response on to the downstream collector.
internal class MappingCollector(
    private val downstream: FlowCollector<Any?>,
    assessmentFlow: GarriLorRepository.AssessmentFlow
) : FlowCollector<Any?> {

    /**
     * Throws ClassCastException if any value other than an AssessmentResponse arrives.
     */
    override suspend fun emit(value: Any?) {
        downstream.emit((value as Assessment.AssessmentResponse).assessments)
    }

}
