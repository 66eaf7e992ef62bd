/*
 * Connects assignment screens to three repositories: each outcome property lazily wraps a
 * repository stream as LiveData tied to the view model's disposables, and each command method
 * forwards a request to a repository. Outcomes are built only when first read, so a screen must
 * read the outcome it needs; commands return nothing, and their results are read from the
 * outcomes. Picker selections live in two MutableLiveData fields, and the institution id passed to
 * getInstituteInfo is kept for later class-student loads. Clearing the view model destroys the
 * shared assignment repository instance.
 */
package app.assignment.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.assessment2.AssignRequestClassTest
import app.assessment2.AssignRequestAssessment
import app.assessment2.AssignRequestContent
import app.assessment2.MockTestService
import app.assessment2.StudentRepository
import app.assignment.data.AssignmentInfo
import app.assignment.data.Submission
import app.core.viewmodel.BaseViewModel
import app.institute.transform.InstituteRepository
import app.result.Result
import app.util.toLiveData
import io.reactivex.disposables.CompositeDisposable

class AssignmentViewModel : BaseViewModel() {

    /**
     * Taken from AssignmentRepository.getInstance at construction; onCleared calls
     * destroyInstance, so this reference should not be used after clearing.
     */
    val assignmentRepository: AssignmentDataSource = AssignmentRepository.getInstance()
    private val instituteRepository = InstituteRepository()
    private val contentRepository: MockTestService = StudentRepository.getInstance()

    /**
     * Lazy, so the stream is only turned into LiveData when a screen first reads it, and that
     * conversion is bound to disposables for cleanup.
     */
    val teacherAssignmentOutcome by lazy {
        assignmentRepository.observeTeacherAssignments().toLiveData(disposables)
    }
    val incompleteAssignmentOutcome by lazy {
        assignmentRepository.observeClassList().toLiveData(disposables)
    }
    val completedAssignmentOutcome by lazy {
        assignmentRepository.observeCompletedAssignments().toLiveData(disposables)
    }
    val assignmentSubmissionOutcome by lazy {
        assignmentRepository.observeSubmissionStatus().toLiveData(disposables)
    }
    val marksRemarksSubmissionOutcome by lazy {
        assignmentRepository.observeMarksRemarks().toLiveData(disposables)
    }
    val getContentPathResponseByStudentIdAssignmentId by lazy {
        assignmentRepository.observeContentPath().toLiveData(disposables)
    }
    val instituteGroupsOutcome by lazy {
        instituteRepository.groupSubject.toLiveData(disposables)
    }
    val instituteStudentOutcome by lazy {
        instituteRepository.allInstitutesSubject.toLiveData(disposables)
    }
    val assignedToOutcome: LiveData<Result<List<AssignmentInfo>>> by lazy {
        assignmentRepository.observeAllAssignmentMappings().toLiveData(disposables)
    }
    val labContentOutcome by lazy {
        assignmentRepository.observeLabContent().toLiveData(disposables)
    }
    val assignAssignmentOutcome by lazy {
        assignmentRepository.observeAssignmentUpdate().toLiveData(disposables)
    }
    val allStudentsFromGroupOutcome by lazy {
        assignmentRepository.observeAssignedTo().toLiveData(disposables)
    }
    val classListOutcome by lazy {
        instituteRepository.classListSubject.toLiveData(disposables)
    }
    val allStudentsOutcome by lazy {
        instituteRepository.allStudentsSubject.toLiveData(disposables)
    }
    val createAssessmentOutcome by lazy {
        contentRepository.observeCreateAssessment().toLiveData(disposables)
    }

    val validateAssignmentOutcome by lazy {
        assignmentRepository.observeValidateResult().toLiveData(disposables)
    }

    val assignContentOutcome by lazy {
        contentRepository.observeAssignContent().toLiveData(disposables)
    }

    val assignMocktestOutcome by lazy {
        contentRepository.observeAssignAssessment().toLiveData(disposables)
    }
    val assignClasstestOutcome by lazy {
        contentRepository.observeAssignClassTest().toLiveData(disposables)
    }
    val assignAssigmentOutcome by lazy {
        assignmentRepository.observeEditAssignment().toLiveData(disposables)
    }

    /**
     * Built from the same observeEditAssignment stream as assignAssigmentOutcome, but as a
     * separate LiveData object.
     */
    val editAssignmentsOutcome by lazy{
        assignmentRepository.observeEditAssignment().toLiveData(disposables)
    }



    /**
     * The submitRequest overloads are picked by the request's static type; this one sends content
     * through assignContent, matching assignContentOutcome.
     */
    fun submitRequest(request : AssignRequestContent){
        contentRepository.assignContent(request)
    }

    /** Gives a library assessment; the result arrives on assignMocktestOutcome. */
    fun submitRequest(request: AssignRequestAssessment) {
        contentRepository.assignAssessment(request)
    }

    fun loadInstituteGroups(institutionId: String) {
        instituteRepository.loadGroups(institutionId, disposables)
    }

    fun loadInstituteStudents(institutionId: String) {
        instituteRepository.loadStudents(institutionId, disposables)
    }

    fun updateAssignment(assignmentId : String, editAssignmentRequest: ContentItem){
        // The update's subscription goes into the view model's own disposables, so it ends when
        // the view model is cleared.
        assignmentRepository.updateAssignment(assignmentId, editAssignmentRequest, disposables)
    }

    override fun onCleared() {
        super.onCleared()
        // Runs after the base cleanup, releasing the shared assignment repository along with this
        // view model.
        AssignmentRepository.destroyInstance()
    }

    fun loadAssignmentList(teacherId: String) {
        assignmentRepository.loadTeacherAssignments(teacherId, disposables)
    }

    fun updateStudentStatus(studentId: String, status: String) {
        assignmentRepository.updateStudentStatus(studentId, status, disposables)
    }

    val studentDetailsOutcome by lazy {
        instituteRepository.studentsSubject.toLiveData(disposables)
    }
    val responseOutcome by lazy {
        instituteRepository.instituteDetailSubject.toLiveData(disposables)
    }

    /** The last ids chosen on the student or group pickers (an empty list when the picker is cancelled). */
    val selectedStudentIds = MutableLiveData<List<Int>>()
    val selectedGroupIds = MutableLiveData<List<Int>>()

    /** The institution whose classes [getInstituteInfo] loaded; [loadClassStudents] reads the same one. */
    private var classesInstitutionId = ""

    /**
     * The id is stored before loading so loadClassStudents can reuse it; the caller's disposable,
     * not the view model's, owns this load.
     */
    fun getInstituteInfo(institutionId: String, disposable: CompositeDisposable) {
        classesInstitutionId = institutionId
        instituteRepository.getInstituteInfo(institutionId, disposable)
    }

    /**
     * Depends on getInstituteInfo having run first; otherwise the field's initial value is sent as
     * the institution id.
     */
    fun loadClassStudents(className: String) {
        instituteRepository.loadClassStudents(classesInstitutionId, className, disposables)
    }

    /**
     * Loads students of one group, with the subscription held by the caller's disposable.
     */
    fun loadStudents(groupId: String, disposable: CompositeDisposable) {
        instituteRepository.loadGroupStudents(groupId, disposable)
    }

    fun sendSelectedStudentIds(studentIds: List<Int>) {
        // LiveData.setValue must be called on the main thread; observers get the whole list,
        // replacing any earlier pick.
        selectedStudentIds.value = studentIds
    }

    fun sendSelectedGroups(groupIds: List<Int>) {
        selectedGroupIds.value = groupIds
    }

    /**
     * Class-test overload, paired with assignClasstestOutcome.
     */
    fun submitRequest(request: AssignRequestClassTest) {
        contentRepository.assignClassTest(request)
    }

    fun assignAssignment(submission: Submission) {
        // Sends the submission through updateActivity, with the work bound to this view model's
        // disposables.
        assignmentRepository.updateActivity(submission, disposables)
    }
}
