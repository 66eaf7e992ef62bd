/*
 * Adapts a Flow of AssessmentResponse to a Flow of Assessment lists, routing every upstream value
 * through a PayloadUnwrapCollector built around the caller's collector.
 */
package app.content.model

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class AssessmentsByTeacherFlow(
    val flowTeacherAssessment: Flow<Assessment.AssessmentResponse>
) : Flow<List<Assessment>> {
    override suspend fun collect(collector: FlowCollector<List<Assessment>>) {
        flowTeacherAssessment.collect(PayloadUnwrapCollector(collector))
    }
}
