/*
 * Collecting this routes each upstream Boolean through LoadingFlagCollector, which updates
 * viewModel.reviewState and emits Unit downstream.
 */
package app.garrilor.assessment

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SubmitFlowWrapper(
    val flow: Flow<Boolean>,
    val viewModel: AssessmentQViewModel
) : Flow<Unit?> {
    override suspend fun collect(collector: FlowCollector<Unit?>) {
        flow.collect(LoadingFlagCollector(collector, this))
    }
}
