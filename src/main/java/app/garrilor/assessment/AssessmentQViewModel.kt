/*
 * Exposes assessment data to the UI as LiveData that loads whenever one of its trigger LiveData
 * gets a value, and sends create and submit calls to the repository. Each read chain turns a
 * repository Flow into Result values: Progress(true) first, Success for each emitted value, then
 * Progress(false), or Progress(false) and a failure if the Flow throws. Write methods collect in
 * viewModelScope and store a similar sequence in a MutableLiveData state. Nothing loads until the
 * UI sets a trigger or calls a method.
 */
package app.garrilor.assessment

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import app.account.ProfilePrefs
import app.content.model.Assessment
import app.model.assessment.answer.MarksWrapper
import app.result.Result
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart

/**
 * ViewModel responsible for managing assessment-related questions.
 *
 * This ViewModel provides functionalities for:
 * - Creating new assessment questions.
 * - Retrieving assessment types, students, feedback items and answers.
 * - Managing loading states during operations.
 *
 * @property application The application context.
 * @property assessmentRepo The repository for accessing assessment question data.
 */
class AssessmentQViewModel(
    private val application: Application,
    private val assessmentRepo: AssessmentRepository
) : ViewModel() {

    /**
     * Read from ProfilePrefs on first access, not at construction, using the stored Application.
     */
    private val userRole by lazy { ProfilePrefs.getUserRole(application) }
    private val userId by lazy { ProfilePrefs.getStudentId(application) }

    /** Trigger to load the assessment types. */
    val reloadTrigger = MutableLiveData<Boolean>()

    /** Assessment types, wrapped with progress and failure states. */
    val questions : LiveData<Result<List<AssessmentType>>> = reloadTrigger.switchMap {
        // switchMap drops the previous source whenever reloadTrigger gets a new value, and the
        // Boolean itself is ignored, so setting true or false both reload. A successful load emits
        // Progress(true), Success(list), Progress(false), so the latest value is not the data
        // itself.
        assessmentRepo.getAssessmentTypes()
            .map<List<AssessmentType>, Result<List<AssessmentType>>> { Result.Success(it) }
            .onStart { emit(Result.Progress(true)) }
            .onCompletion { emit(Result.Progress(false)) }
            .catch {
                // Progress is ended before the failure is emitted, so on error the failure is the
                // last value observers see.
                emit(Result.Progress(false))
                emit(Result.failure(it))
            }
            .asLiveData(viewModelScope.coroutineContext)
    }

    val assessmentIdTrigger = MutableLiveData<String>()

    /**
     * The trigger value is passed to getStudentList as the assessment ID, and the Result sequence
     * is the same as for questions.
     */
    val assessmentQuestions: LiveData<Result<List<Assessment.Student>>> = assessmentIdTrigger.switchMap { assessmentId ->
        assessmentRepo.getStudentList(assessmentId)
            .map<List<Assessment.Student>, Result<List<Assessment.Student>>> { Result.Success(it) }
            .onStart { emit(Result.Progress(true)) }
            .onCompletion { emit(Result.Progress(false)) }
            .catch {
                emit(Result.Progress(false))
                emit(Result.failure(it))
            }
            .asLiveData(viewModelScope.coroutineContext)
    }

    val feedbackIdTrigger = MutableLiveData<String>()

    /**
     * The lambda names the feedbackIdTrigger value studentId and passes it to getQuestions.
     */
    val feedbackItems: LiveData<Result<List<Assessment.Question>>> = feedbackIdTrigger.switchMap { studentId ->
        assessmentRepo.getQuestions(studentId)
            .map<List<Assessment.Question>, Result<List<Assessment.Question>>> { Result.Success(it) }
            .onStart { emit(Result.Progress(true)) }
            .onCompletion { emit(Result.Progress(false)) }
            .catch {
                emit(Result.Progress(false))
                emit(Result.failure(it))
            }
            .asLiveData(viewModelScope.coroutineContext)
    }

    /**
     * Creates a new assessment question.
     *
     * @param request The assessment question to be created.
     */
    fun createQuestion(request: Request) {
         // map is used only for its side effect: each value the repository Flow emits sets
         // Success(true). launchIn collects in viewModelScope, so the work stops when the
         // ViewModel is cleared, and two calls run as two separate collections.
         assessmentRepo.createAssessment(request).map {
             createState.value = Result.Success(true)
         }.onStart {
             createState.value = Result.Progress(true)
        }.onCompletion {
             createState.value = Result.Progress(false)
        }.catch {
             createState.value = Result.Progress(false)
             createState.value = Result.failure(it)
        }.launchIn(viewModelScope)
    }

    /**
     * Written by createQuestion; it is declared below that method but initialised with the object,
     * before any call can reach it.
     */
    val createState = MutableLiveData<Result<Boolean>>()
    val deleteState = MutableLiveData<Result<Boolean>>()


    /** Trigger holding the assessment ID and student ID of the answers to load. */
    val answerTrigger = MutableLiveData<Pair<String, String>>()

    val answerResults : LiveData<Result<Pair<List<Assessment.Question>, Assessment.StudentAttachment?>>> = answerTrigger.switchMap {
        // The first element is the assessment ID and the second the student ID, so Pair("a1",
        // "s7") loads getStudentAnswers("a1", "s7").
        val (assessmentId, studentId) = it
        // Success carries the question list together with an attachment that may be null.
        return@switchMap assessmentRepo.getStudentAnswers(assessmentId, studentId)
            .map<Pair<List<Assessment.Question>, Assessment.StudentAttachment?>,
                    Result<Pair<List<Assessment.Question>, Assessment.StudentAttachment?>>> { Result.Success(it) }
            .onStart { emit(Result.Progress(true)) }
            .onCompletion { emit(Result.Progress(false)) }
            .catch {
                emit(Result.Progress(false))
                emit(Result.failure(it))
            }
            .asLiveData(viewModelScope.coroutineContext)
    }

    /**
     * Written by submitFeedback's onStart step and by submitFeedbackCompletion and
     * submitFeedbackError.
     */
    val submitState = MutableLiveData<Result<Boolean>>()

    /**
     * Written only by submitMarks.
     */
    val reviewState = MutableLiveData<Result<Boolean>>()

    /**
     * Submits a student's answer; progress and the result go to deleteState.
     */
    fun submitAnswer(studentId: String, assessmentId: String, answer: Assessment.SubmitAnswer) {
        // Follows the same pattern as createQuestion, with every state written to deleteState.
        assessmentRepo.submitAnswers(studentId, assessmentId, answer).map {
            deleteState.value = Result.Success(true)
        }.onStart {
            deleteState.value = Result.Progress(true)
        }.onCompletion {
            deleteState.value = Result.Progress(false)
        }.catch {
            deleteState.value = Result.Progress(false)
            deleteState.value = Result.failure(it)
        }.launchIn(viewModelScope)
    }

    /**
     * Submits the teacher's feedback on the whole assessment; progress and the result go to
     * submitState.
     */
    fun submitFeedback(studentId: String, assessmentId: String, feedback: Assessment.Feedback) {
        // onStart sets progress, submitFeedbackCompletion sets Progress(false), and
        // submitFeedbackError sets Progress(false) and then the failure.
        QuestionFlowWrapper(assessmentRepo.submitFeedback(studentId, assessmentId, feedback), this)
            .onStart { submitState.value = Result.Progress(true) }
            .onCompletion(submitFeedbackCompletion(this))
            .catch(submitFeedbackError(this))
            .launchIn(viewModelScope)
    }

    /**
     * Submits the teacher's marks per question; progress and the result go to reviewState.
     */
    fun submitMarks(studentId: String, assessmentId: String, marks: MarksWrapper) {
        // On failure, reviewState gets Progress(false) and then the failure; the only other state
        // set in this chain is Progress(true) from onStart.
        SubmitFlowWrapper(assessmentRepo.submitMarks(studentId, assessmentId, marks), this)
            .onStart { reviewState.value = Result.Progress(true) }
            .catch {
                reviewState.value = Result.Progress(false)
                reviewState.value = Result.failure(it)
            }
            .launchIn(viewModelScope)
    }
}
