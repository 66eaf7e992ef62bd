/*
 * The init block starts ModuleFlow in viewModelScope as soon as the view model is built, so
 * loading begins with construction and stops when the view model is cleared. ModuleFlow collects
 * the repository's module activities with an ActivitiesCollector, which is given the outer flow's
 * collector.
 */
package app.communication.module

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.assistant.data.Activity2
import app.assistant.data.Level
import app.communication.data.CommunicationRepository
import app.result.Result
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart

/**
 * The activities of one level module (listening, speaking, reading, writing) with the user's
 * progress in each, loaded as soon as the view model is created.
 */
class ModuleViewModel(
    private val userId: String,
    private val moduleId: String,
    private val module: Level.Module,
    private val repository: CommunicationRepository
) : ViewModel() {

    val moduleItems = MutableLiveData<Result<List<Activity2>>>()

    /**
     * onCompletion sits before catch, so on failure moduleItems gets Progress(false) and then the
     * failure, which stays as the last value.
     */
    init {
        ModuleFlow(this)
            .onStart { moduleItems.value = Result.Progress(true) }
            .onCompletion { moduleItems.value = Result.Progress(false) }
            .catch { moduleItems.value = Result.failure(it) }
            .launchIn(viewModelScope)
    }

    /**
     * Collects the module's activities into [moduleItems] and then signals its collector.
     */
    class ModuleFlow(val viewModel: ModuleViewModel) : Flow<Unit> {
        override suspend fun collect(collector: FlowCollector<Unit>) {
            // with(viewModel) reaches the outer class's private userId, moduleId, module and
            // repository; the level is passed as a string.
            with(viewModel) {
                repository.fetchModuleActivities(userId, moduleId, module.level.toString())
                    .collect(ActivitiesCollector(collector, this@ModuleFlow))
            }
        }
    }
}
