/*
 * Exposes the repository's result streams as LiveData for the mock test screens and starts the
 * loads and submissions that feed them. Each stream is converted on first access and tied to the
 * view model's disposables. The request methods only start repository work; callers read the
 * results from the matching stream. Institute student, group and all-institute streams come from a
 * separate InstituteRepository held in outcomeHolder, while every other stream comes from
 * repository.
 */
package app.assessment2

import androidx.lifecycle.LiveData
import app.activity.model2.Activity2
import app.exam.AnswerSheet
import app.exam.MarksList
import app.util.addTo
import app.util.toLiveData
import app.core.viewmodel.BaseViewModel
import app.institute.transform.InstituteRepository

class MockTestViewModel : BaseViewModel() {
    val repository: MockTestService = StudentRepository.getInstance()

    /**
     * Because of lazy, a stream's LiveData is created only once a screen first reads it, and is
     * bound to disposables at that point.
     */
    val assessmentOutcome by lazy { repository.observeAssessments().toLiveData(disposables) }
    val boardOutcome by lazy { repository.observeBoards().toLiveData(disposables) }
    val activityOutcome by lazy { repository.observeInstitutionMap().toLiveData(disposables) }
    /**
     * The lazy delegate defers reading outcomeHolder until first access, after construction has
     * finished. An eager initializer here would run before outcomeHolder, which is declared
     * further down, had been assigned.
     */
    val instituteStudentOutcome by lazy { outcomeHolder.instituteStudentsSubject.toLiveData(disposables) }
    val instituteGroupsOutcome by lazy { outcomeHolder.groupSubject.toLiveData(disposables) }
    val mockTestStudentOutcome by lazy { repository.observeMockStudentList().toLiveData(disposables) }
    val mockTestHistorOutcome by lazy { repository.observeMockResults().toLiveData(disposables) }
    val mockTestGetStudentAnswersOutcome by lazy { repository.observeMockTest().toLiveData(disposables) }
    val mockTestTeacherFeedbackOutcome by lazy { repository.observeFeedback().toLiveData(disposables) }
    val sendMockTestMarksOutcome by lazy { repository.observeSubmitMarks().toLiveData(disposables) }
    val mockTestQuestionForStudentsOutcome by lazy { repository.observeQuestions().toLiveData(disposables) }
    val mockTestViewResultAndFeedbackOutcome by lazy { repository.observeAssignedDetails().toLiveData(disposables) }
    val studentAssignMockTestOutcome by lazy { repository.observeAssignment().toLiveData(disposables) }
    val submitStudentAnswerOutcome by lazy { repository.observeSubmitStudentAnswers().toLiveData(disposables) }
    val outcomeHolder = InstituteRepository()
    val  instituteAllStudentOutcome by lazy { outcomeHolder.allInstitutesSubject.toLiveData(disposables) }

    /**
     * Passes studentId before downloadId to submitMarks, the reverse of this method's own
     * parameter order.
     */
    fun requestDownload(request: MarksList, downloadId: String, studentId: String) {
        repository.submitMarks(request, studentId, downloadId)
    }

    /** Loads the mock tests assigned to the user; they arrive on studentAssignMockTestOutcome. */
    fun fetchAssignments(userId: String) {
        repository.loadMockTests(userId).addTo(disposables)
    }

    /** Creates the mock test of the chosen contents and loads its questions into assessmentOutcome. */
    fun load(userId: String, board: String, whichClass: String, contents: List<Activity2.Level.Content>,
             assignStudents: Request.AssignRequestClassTest, selectedMock: Int) {
        repository.saveAssessment(userId, board, whichClass, contents, assignStudents, selectedMock).addTo(disposables)
    }

    /**
     * Starts the repository's activity load for this class, board and user, and keeps the returned
     * call in disposables.
     */
    fun fetchStudentsByClass(whichClass: String, boardId: String, userId: String) {
        val call = repository.loadActivities(whichClass, boardId, userId)
        call.addTo(disposables)
    }

    /** Submits the student's answer sheet; the result arrives on submitStudentAnswerOutcome. */
    fun submitAnswerSheet(request: AnswerSheet, studentId: String, downloadId: String) {
        repository.submitStudentAnswers(request, studentId, downloadId).addTo(disposables)
    }

}
