/*
 * Maps id triggers to LiveData of Result. Setting lessonIdTrigger, detailIdTrigger or
 * subjectIdTrigger switches the matching LiveData to a new flow from the repository or the API,
 * wrapped by asResult. Nothing loads until a trigger is set. Because switchMap drops the previous
 * source on each new id, observers only see results for the latest id.
 */
package app.content.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import app.model.assessment.response.ResponseWrapper
import app.result.Result
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart

/**
 * The students of one content or assessment, and the assessments of one content.
 *
 * @property repository The repository for the library calls.
 * @property apiService The library API, for the assessments of a content.
 */
class ContentViewModel(
    private val repository: LibraryRepository,
    private val apiService: LibraryApi2
) : ViewModel() {

    /** Holds the content id whose students are loaded. */
    val lessonIdTrigger = MutableLiveData<String>()

    /**
     * A new content id replaces the previous source, so the results of an earlier id stop reaching
     * observers.
     */
    val lesson: LiveData<Result<ResponseWrapper>> = lessonIdTrigger.switchMap { contentId ->
        repository.getStudentListByContentFlow(contentId)
            .asResult()
    }

    /** Holds the assessment id whose students are loaded. */
    val detailIdTrigger = MutableLiveData<String>()

    val detail: LiveData<Result<ResponseWrapper>> = detailIdTrigger.switchMap { assessmentId ->
        repository.getStudentListFlow(assessmentId)
            .asResult()
    }

    /** Holds the content id whose assessments are loaded. */
    val subjectIdTrigger = MutableLiveData<String>()

    /**
     * assessments!! throws when the response has none; the throw happens inside the flow, so
     * asResult turns it into a Failure.
     */
    val subjects: LiveData<Result<List<Assessment>>> = subjectIdTrigger.switchMap { contentId ->
        flow { emit(apiService.getAssessmentsByContentId(contentId).assessments!!) }
            .asResult()
    }

    /** The flow's value as a Result, with its loading state before and after and its failure. */
    private fun <T> Flow<T>.asResult(): LiveData<Result<T>> =
        map<T, Result<T>> { Result.Success(it) }
            .onStart { emit(Result.Progress(true)) }
            .onCompletion { emit(Result.Progress(false)) }
            .catch {
                // This ends the loading state for a failing flow as well, so observers see
                // Progress(false) and then the Failure.
                emit(Result.Progress(false))
                emit(Result.failure(it))
            }
            .asLiveData(viewModelScope.coroutineContext)
}
