/*
 * Exposes assessment responses as a Flow of Assessment lists by collecting each upstream
 * AssessmentResponse through a PayloadCollector wrapped around the caller's collector.
 */
package app.content.model

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class AssessmentsByStudentFlow(
    val flowStudentAssessment: Flow<Assessment.AssessmentResponse>,
) : Flow<List<Assessment>> {
    override suspend fun collect(collector: FlowCollector<List<Assessment>>) {
        flowStudentAssessment.collect(PayloadCollector(collector))
    }
}
