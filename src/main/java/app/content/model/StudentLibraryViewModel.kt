/*
 * Maps trigger LiveData to Result LiveData for the library screens. Each trigger feeds a switchMap
 * that builds a new flow: for contents and assessments the flow is chosen by role, and other
 * triggers call the repository or the API directly. asResult wraps every flow in loading states
 * before and after it and turns errors into a Failure. Nothing loads until a trigger is set, and a
 * new trigger value drops the previous source.
 */
package app.content.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import app.auth.Institute
import app.model.assessment.response.ResponseWrapper
import app.result.Result
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart

/**
 * The library of the signed-in user: its contents and assessments (the student's own or the
 * teacher's, by role), a new assessment, the students of an assessment and the assessments of a
 * content.
 *
 * @property repository The repository for the library calls.
 * @property apiService The library API, for the assessments of a content.
 */
class StudentLibraryViewModel(
    private val repository: LibraryRepository,
    private val apiService: LibraryApi2
) : ViewModel() {

    /** Holds the user id and role whose contents are loaded. */
    val studentsTrigger = MutableLiveData<Pair<String, Institute.Role>>()

    /**
     * Only Role.STUDENT gets the student's own contents; every other role is treated as a teacher.
     */
    val students: LiveData<Result<List<ContentItem>>> = studentsTrigger.switchMap { (userId, role) ->
        val contents = if (role == Institute.Role.STUDENT) repository.getContentForStudentFlow(userId)
        else repository.getContentForTeacherFlow(userId)
        asResult(contents)
    }

    /** Holds the user id and role whose assessments are loaded. */
    val currentUser = MutableLiveData<Pair<String, Institute.Role>>()

    /**
     * Picks the student or teacher assessment flow by the same role rule as students.
     */
    val teachers: LiveData<Result<List<Assessment>>> = currentUser.switchMap { (userId, role) ->
        val assessments = if (role == Institute.Role.STUDENT) repository.getAssessmentsByStudentFlow(userId)
        else repository.getAssessmentsByTeacherFlow(userId)
        asResult(assessments)
    }

    /** Holds the assessment to create. */
    val gradeTrigger = MutableLiveData<ContentItem.CreateParams>()

    /**
     * Every value set on gradeTrigger starts a new upload flow, so setting it twice uploads twice.
     */
    val gradeResult: LiveData<Result<ContentItem.CreateParams.Response>> =
        gradeTrigger.switchMap { asResult(repository.uploadContentFlow(it)) }

    /** Holds the assessment id whose students are loaded. */
    val detailIdTrigger = MutableLiveData<String>()

    val detail: LiveData<Result<ResponseWrapper>> =
        detailIdTrigger.switchMap { asResult(repository.getStudentListFlow(it)) }

    /** Holds the content id whose assessments are loaded. */
    val subjectIdTrigger = MutableLiveData<String>()

    /**
     * An answer with no assessments makes !! throw inside the flow, which asResult reports as a
     * Failure.
     */
    val subjects: LiveData<Result<List<Assessment>>> = subjectIdTrigger.switchMap { contentId ->
        asResult(flow { emit(apiService.getAssessmentsByContentId(contentId).assessments!!) })
    }

    /** The flow's value as a success, framed by loading states; an error ends it as a failure. */
    private fun <T> asResult(source: Flow<T>): LiveData<Result<T>> =
        source.map<T, Result<T>> { Result.Success(it) }
            .onStart { emit(Result.Progress(true)) }
            .onCompletion { emit(Result.Progress(false)) }
            .catch {
                // On failure, observers see Progress(false) before the Failure, so the loading
                // state is ended whichever way the flow stops.
                emit(Result.Progress(false))
                emit(Result.failure(it))
            }
            .asLiveData(viewModelScope.coroutineContext)
}
