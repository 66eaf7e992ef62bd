/*
 * Stores each emitted activity list as a successful result in the holder view model's moduleItems,
 * then signals the delegate collector with Unit.
 */
package app.communication.module

import app.assistant.data.Activity2
import app.result.Result
import kotlinx.coroutines.flow.FlowCollector

class ActivitiesCollector(
        private val delegate: FlowCollector<Unit>,
        private val holder: ModuleViewModel.ModuleFlow) : FlowCollector<List<Activity2>> {

    override suspend fun emit(value: List<Activity2>) {
        holder.viewModel.moduleItems.value = Result.Success(value)
        delegate.emit(Unit)
    }

}
