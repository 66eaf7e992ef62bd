package app.garrilor.assessment

import app.result.Result
import kotlinx.coroutines.flow.FlowCollector

class LoadingFlagUpdater(
    val collector: FlowCollector<Unit?>,
    val wrapper: QuestionFlowWrapper
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // The cast throws for a non-Boolean, but the value itself is never used.
        val flag = value as Boolean
        val submitState = wrapper.viewModel.submitState
        // Progress(false) comes before Success so the loading indicator clears first; submitState
        // observers see both values in this order.
        submitState.setValue(Result.Progress(false))
        // The incoming flag is not used; every emitted value is reported as success.
        submitState.setValue(Result.Success(true))
        collector.emit(Unit)
    }
}
