package app.assignment.model

import androidx.lifecycle.LiveData
import app.assessment2.AssignRequestContent
import app.assessment2.MockTestService
import app.assessment2.StudentRepository
import app.assignment.data.AssignmentInfo
import app.core.viewmodel.BaseViewModel
import app.institute.transform.InstituteRepository
import app.result.Result
import app.util.toLiveData

class AssignmentViewModel : BaseViewModel() {

    val assignmentRepository: AssignmentDataSource = AssignmentRepository.getInstance()
    private val instituteRepository = InstituteRepository()
    private val contentRepository: MockTestService = StudentRepository.getInstance()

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
        contentRepository.observeAssignMocktest().toLiveData(disposables)
    }
    val assignClasstestOutcome by lazy {
        contentRepository.observeAssignClasstest().toLiveData(disposables)
    }
    val assignAssigmentOutcome by lazy {
        contentRepository.observeAssignAssignment().toLiveData(disposables)
    }

    val editAssignmentsOutcome by lazy{
        assignmentRepository.observeEditAssignment().toLiveData(disposables)
    }



    fun submitRequest(request : AssignRequestContent){
        contentRepository.submitRequest(request)
    }

    fun loadInstituteGroups(institutionId: String) {
        instituteRepository.loadGroups(institutionId, disposables)
    }

    fun loadInstituteStudents(institutionId: String) {
        instituteRepository.loadStudents(institutionId, disposables)
    }

    fun updateAssignment(assignmentId : String, editAssignmentRequest: ContentItem){
        assignmentRepository.updateAssignment(assignmentId, editAssignmentRequest, disposables)
    }

    override fun onCleared() {
        super.onCleared()
        AssignmentRepository.destroyInstance()
    }

    fun loadAssignmentList(teacherId: String) {
        assignmentRepository.loadTeacherAssignments(teacherId, disposables)
    }

    fun updateStudentStatus(studentId: String, status: String) {
        assignmentRepository.updateStudentStatus(studentId, status, disposables)
    }
}
