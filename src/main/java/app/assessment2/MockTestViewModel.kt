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
    val assessmentOutcome: LiveData<Outcome<List<MockTestMapping>>> by lazy { repository.observeActivityMappings().toLiveData(disposables) }
    val boardOutcome: LiveData<Outcome<List<MockTestPlanList>>> by lazy { repository.observeInstitutions().toLiveData(disposables) }
    val activityOutcome: LiveData<Outcome<List<BoardName>>> by lazy { repository.observeInstitutionMap().toLiveData(disposables) }
    /**
     * Reads outcomeHolder, so it must not be touched before outcomeHolder is assigned; lazy
     * delegation defers this until after construction.
     */
    val instituteStudentOutcome: LiveData<Outcome<List<ClassLevelItem>>> by lazy { outcomeHolder.studentsSubject.toLiveData(disposables) }
    val instituteGroupsOutcome: LiveData<Outcome<List<InstitutionGroupItem>>> by lazy { outcomeHolder.groupsSubject.toLiveData(disposables) }
    val mockTestStudentOutcome:LiveData<Outcome<List<MockTestContentMapping>>> by lazy { repository.observeContents().toLiveData(disposables) }
    val mockTestHistorOutcome:LiveData<Outcome<List<MockTestResultItem>>> by lazy { repository.observeMockResults().toLiveData(disposables) }
    val mockTestGetStudentAnswersOutcome:LiveData<Outcome<List<MockTestStudentAnswer>>> by lazy { repository.observeMockData().toLiveData(disposables) }
    val mockTestTeacherFeedbackOutcome:LiveData<Outcome<List<MockTestQuestions>>> by lazy { repository.observeReports().toLiveData(disposables) }
    val sendMockTestMarksOutcome:LiveData<Outcome<List<MockTestResult>>> by lazy { repository.observeResults().toLiveData(disposables) }
    val mockTestQuestionForStudentsOutcome:LiveData<Outcome<List<MockTestQuestions>>> by lazy { repository.observeStudentList().toLiveData(disposables) }
    val mockTestViewResultAndFeedbackOutcome:LiveData<Outcome<List<MockTestChapter>>> by lazy { repository.observeChapters().toLiveData(disposables) }
    val studentAssignMockTestOutcome:LiveData<Outcome<List<ClassLevelItem>>> by lazy { repository.observeStudents().toLiveData(disposables) }
    val submitStudentAnswerOutcome:LiveData<Outcome<List<InstitutionGroupItem>>> by lazy { repository.observeSchedules().toLiveData(disposables) }
    /**
     * Declared after the lazy properties that use it, which works only because those are lazy and
     * run after construction.
     */
    val outcomeHolder = InstituteRepository()
    val  instituteAllStudentOutcome: LiveData<Outcome<List<InstitutionItem>>> by lazy { outcomeHolder.allInstitutesSubject.toLiveData(disposables) }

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
