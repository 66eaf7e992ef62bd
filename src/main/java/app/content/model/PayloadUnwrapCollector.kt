/*
 * Sends each response's assessments list onward, and the !! throws NullPointerException when that
 * list is null, so nothing is emitted for it.
 */
package app.content.model

import kotlinx.coroutines.flow.FlowCollector

internal class PayloadUnwrapCollector(
    private val upstream: FlowCollector<List<Assessment>>
) : FlowCollector<Assessment.AssessmentResponse> {
    override suspend fun emit(value: Assessment.AssessmentResponse) {
        upstream.emit(value.assessments!!)
    }
}
