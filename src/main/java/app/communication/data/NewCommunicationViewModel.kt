/*
 * Two inputs drive two outputs: setting moduleRequest starts a module-list query, and setting
 * moduleSelection starts a levels query, each turned into LiveData of Result. switchMap drops the
 * source of the previous input, so only the newest request's results reach observers. Nothing is
 * queried until an output is observed.
 */
package app.communication.data

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import app.assistant.data.Activity2.ActivityProgress
import app.assistant.data.Level
import app.assistant.data.Level.Progress
import app.assistant.data.Module as ProductModule
import app.result.Result
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart

/**
 * The communication modules of a user (communicationlib): the module list, and the levels,
 * progress and timeline of the selected module.
 */
class NewCommunicationViewModel(private val repository: CommunicationRepository) : ViewModel() {

    /** The user id and the communication (dashboard) id whose modules are listed. */
    val moduleRequest = MutableLiveData<Pair<String, String>>()

    /** The user id and the module picked from the list. */
    val moduleSelection = MutableLiveData<Pair<String, ProductModule>>()

    /**
     * Every new Pair starts a new query, even one with the same ids.
     */
    val moduleActivities: LiveData<Result<List<ProductModule>>> = moduleRequest.switchMap { (userId, communicationId) ->
        repository.getDashboardMenuItems(userId, communicationId).asResultLiveData()
    }

    /**
     * The levels query uses the id of the picked module; the Triple carries the levels, the
     * activity progress and the level progress.
     */
    val moduleLevels: LiveData<Result<Triple<List<Level>, List<ActivityProgress>, List<Progress>>>> =
        moduleSelection.switchMap { (userId, module) ->
            repository.fetchLevels(userId, module.id).asResultLiveData()
        }

    /** Loading, then the data or the error, as the other flow-backed view models report them. */
    private fun <T> Flow<T>.asResultLiveData(): LiveData<Result<T>> =
        map<T, Result<T>> { Result.Success(it) }
            .onStart { emit(Result.Progress(true)) }
            .onCompletion { emit(Result.Progress(false)) }
            .catch {
                // The explicit map types make the flow's element Result<T>, so onStart and catch
                // can emit Progress and failure into it; an upstream error becomes Progress(false)
                // and a failure instead of an exception.
                emit(Result.Progress(false))
                emit(Result.failure(it))
            }
            .asLiveData(viewModelScope.coroutineContext)
}
