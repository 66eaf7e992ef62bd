/*
 * Forwards the assessments list of each response downstream, and a null list throws
 * NullPointerException at the !! before anything is emitted.
 */
package app.content.model

import kotlinx.coroutines.flow.FlowCollector

internal class PayloadCollector(
    private val upstream: FlowCollector<List<Assessment>>
) : FlowCollector<Assessment.AssessmentResponse> {
    override suspend fun emit(value: Assessment.AssessmentResponse) {
        upstream.emit(value.assessments!!)
    }
}
