/*
 * Takes AssessmentWrapper values and forwards only the Assessment each one holds to the wrapped
 * collector, in the order they arrive.
 */
package app.garrilor.assessment

import app.content.model.Assessment
import kotlinx.coroutines.flow.FlowCollector

class MappingCollector(
    private val upstream: FlowCollector<Assessment>,
    contentTypesFlow: AssessmentTypesFlow
) : FlowCollector<AssessmentWrapper> {
    override suspend fun emit(value: AssessmentWrapper) {
        upstream.emit(value.assessment)
    }
}
