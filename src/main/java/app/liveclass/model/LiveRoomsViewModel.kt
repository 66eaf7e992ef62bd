/*
 * Two independent switchMap pipelines. Setting dateFilter reads the signed-in user from
 * ProfilePrefs, loads that user's schedule, keeps the rooms of the chosen month and collects the
 * days that have one. Setting classroomIdInput loads the content of one live class, preceded by
 * Progress(true). Failures end a load without crashing: the month pipeline only logs them, and the
 * content pipeline passes them to ContentFlowCatchHandler.
 */
package app.liveclass.model

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import app.account.ProfilePrefs
import app.result.Result
import com.prolificinteractive.materialcalendarview.CalendarDay
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import timber.log.Timber

/**
 * The signed-in user's rooms of one calendar month, and the content of one room.
 *
 * @property application The application context, for the signed-in user.
 * @property repository The repository for the live-class calls.
 */
class LiveRoomsViewModel(
    private val application: Application,
    private val repository: LiveClassRepository
) : ViewModel() {

    /** The month whose rooms are shown; each new value reloads them. */
    val dateFilter = MutableLiveData<CalendarDay>()

    /** The rooms of the month, and the days that have one. */
    val roomsWithStatuses: LiveData<Pair<List<Detail>, Set<CalendarDay>>> = dateFilter.switchMap(UserCoursesMapper())

    /** The live-class id whose content is loaded. */
    val classroomIdInput = MutableLiveData<String>()

    /**
     * Emits only Progress(true) as a progress value, with no closing Progress; the next value, if
     * any, comes from the wrapped request.
     */
    val classroomsForId: LiveData<Result<List<Content>>> = classroomIdInput.switchMap { garriLorId ->
        WrappedListFlow(repository.getContentList(garriLorId))
            .onStart { emit(Result.Progress(true)) }
            .catch { ContentFlowCatchHandler(it) }
            .asLiveData(viewModelScope.coroutineContext)
    }

    /**
     * Loads the user's schedule (the institution's for a student of type "S1", else the
     * teacher's own) and keeps the rooms of the given month.
     */
    inner class UserCoursesMapper : (CalendarDay) -> LiveData<Pair<List<Detail>, Set<CalendarDay>>> {

        override fun invoke(day: CalendarDay): LiveData<Pair<List<Detail>, Set<CalendarDay>>> {
            // Read on every new month rather than once, so a change of signed-in user shows on the
            // next dateFilter value.
            val userId = ProfilePrefs.getStudentId(application).toString()
            // Only the exact role "S1" selects the institution schedule; any other role, or none,
            // loads the teacher schedule for the same id.
            val rooms = if (ProfilePrefs.getUserRole(application) == "S1") {
                repository.getLiveClassScheduleForStudents(ProfilePrefs.getInstitutionId(application).toString(), userId)
            } else {
                repository.getLiveClassScheduleForTeacher(userId)
            }
            // map copies each emitted list into a fresh ArrayList, so DayFilterFlow works on its
            // own mutable copy. FilterSetFlow then pairs the rooms with the set of days.
            return FilterSetFlow(DayFilterFlow(rooms.map { ArrayList(it) }, day, this))
                .catch { Timber.e(it) }
                .asLiveData(viewModelScope.coroutineContext)
        }
    }
}
