package app.liveclass.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import app.content.model.Assessment
import app.model.meeting.zoom.ZoomResponse
import app.result.Result
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart

/**
 * Live-class rooms of the signed-in user, the Zoom account of a session and the assessments of
 * one room.
 *
 * @property repository The repository for the live-class calls.
 */
class GarriLorViewModel(
    internal val repository: LiveClassRepository
) : ViewModel() {

    /**
     * The rooms of the last successful load; filterRoomsOnStatus reads this copy.
     */
    val cache = arrayListOf<Detail>()

    /** Trigger holding the institution id and user id of the rooms to load. */
    private val selection = MutableLiveData<Pair<String, String>>()

    /**
     * An empty institution id loads the teacher's schedule for the user id, any other the
     * student's schedule in that institution.
     */
    val roomsBySelection: LiveData<Result<List<Detail>>> = selection.switchMap(InstituteRoomsMapper(this))

    fun setInstituteAndUser(instituteId: String, userId: String) {
        selection.value = Pair(instituteId, userId)
    }

    /** The cached rooms whose status is the given one. */
    fun filterRoomsOnStatus(status: LiveClassStatus): Flow<Detail> = FilteredFlow(cache.asFlow(), status)

    /** Holds the user name whose Zoom account is loaded. */
    private val sessionId = MutableLiveData<String>()

    val sessionDetails: LiveData<Result<ZoomResponse>> = sessionId.switchMap { userId ->
        ResourceFlow(repository.getZoomAccountDetails(userId))
            .onStart { emit(Result.Progress(true)) }
            .onCompletion { emit(Result.Progress(false)) }
            .catch { DetailFlowCatchHandler(it) }
            .asLiveData(viewModelScope.coroutineContext)
    }

    fun setSessionId(sessionId: String) {
        this.sessionId.value = sessionId
    }

    /** Holds the live-class id whose assessments are loaded. */
    val garriLorId = MutableLiveData<String>()

    private val assessments: LiveData<Result<List<Assessment>>> = garriLorId.switchMap { id ->
        ResourceListFlow(repository.getAssessments(id))
            .onStart { emit(Result.Progress(true)) }
            .onCompletion { emit(Result.Progress(false)) }
            .catch { DetailFlowCatchHandler(it) }
            .asLiveData(viewModelScope.coroutineContext)
    }

    fun getStudentCourses(): LiveData<Result<List<Assessment>>> = assessments
}

/**
 * Maps an (institution id, user id) selection to the rooms of that user, refreshing the cache of
 * the view model on success.
 */
internal class InstituteRoomsMapper(
    val viewModel: GarriLorViewModel
) : (Pair<String, String>) -> LiveData<Result<List<Detail>>> {

    override fun invoke(selection: Pair<String, String>): LiveData<Result<List<Detail>>> {
        val (instituteId, userId) = selection
        val rooms = if (instituteId.isEmpty()) {
            viewModel.repository.getLiveClassScheduleForTeacher(userId)
        } else {
            viewModel.repository.getLiveClassScheduleForStudents(instituteId, userId)
        }
        return CachedListFlow(rooms, this)
            .onStart { emit(Result.Progress(true)) }
            .onCompletion { emit(Result.Progress(false)) }
            .catch { DetailFlowCatchHandler(it) }
            .asLiveData(viewModel.viewModelScope.coroutineContext)
    }
}
