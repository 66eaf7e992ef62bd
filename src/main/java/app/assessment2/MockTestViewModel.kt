package app.assessment2

import androidx.lifecycle.LiveData
import app.exam.MarksList
import app.util.toLiveData
import app.core.viewmodel.BaseViewModel
import app.institute.transform.InstituteRepository

/**
 * Each stream below is built lazily on first read, so a screen subscribes only to the outcomes it
 * observes; subscriptions are tied to disposables.
 */
class MockTestViewModel : BaseViewModel() {
    private val repository: MockTestService = StudentRepository.getInstance()

    /**
     * Initialized on first access, which may happen before any fetch call; the LiveData then
     * carries whatever the repository stream emits later.
     */
    val assessmentOutcome by lazy { repository.observeActivityMappings().toLiveData(disposables) }
    val boardOutcome by lazy { repository.observeInstitutions().toLiveData(disposables) }
    val activityOutcome by lazy { repository.observeInstitutionMap().toLiveData(disposables) }
    /**
     * Reads outcomeHolder, so it must not be touched before outcomeHolder is assigned; lazy
     * delegation defers this until after construction.
     */
    val instituteStudentOutcome by lazy { outcomeHolder.studentsSubject.toLiveData(disposables) }
    val instituteGroupsOutcome by lazy { outcomeHolder.groupsSubject.toLiveData(disposables) }
    val mockTestStudentOutcome by lazy { repository.observeContents().toLiveData(disposables) }
    val mockTestHistorOutcome by lazy { repository.observeMockResults().toLiveData(disposables) }
    val mockTestGetStudentAnswersOutcome by lazy { repository.observeMockData().toLiveData(disposables) }
    val mockTestTeacherFeedbackOutcome by lazy { repository.observeReports().toLiveData(disposables) }
    val sendMockTestMarksOutcome by lazy { repository.observeResults().toLiveData(disposables) }
    val mockTestQuestionForStudentsOutcome by lazy { repository.observeStudentList().toLiveData(disposables) }
    val mockTestViewResultAndFeedbackOutcome by lazy { repository.observeChapters().toLiveData(disposables) }
    val studentAssignMockTestOutcome by lazy { repository.observeStudents().toLiveData(disposables) }
    val submitStudentAnswerOutcome by lazy { repository.observeSchedules().toLiveData(disposables) }
    /**
     * Declared after the lazy properties that use it, which works only because those are lazy and
     * run after construction.
     */
    val outcomeHolder = InstituteRepository()
    val  instituteAllStudentOutcome by lazy { outcomeHolder.allInstitutesSubject.toLiveData(disposables) }

    fun requestDownload(request: MarksList, studentId: String, downloadId: String) {
        repository.requestDownload(request, studentId, downloadId)
    }

    fun fetchStudentsByClass(whichClass: String, boardId: String, userId: String) {
        val call = repository.loadMockTestsByClass(whichClass, boardId, userId)
        // The returned LiveData is not kept or observed; only the subscription registered with
        // disposables matters here.
        call.toLiveData(disposables)
    }

}
