/*
 * Sets the contract for assignment data: the load, update, insert and validate calls start work
 * under the caller's CompositeDisposable, and the observe calls return PublishSubjects that carry
 * each outcome as a Result. A PublishSubject does not replay past items, so an observer must
 * subscribe before the matching call emits or it misses that result. Implementations receive the
 * disposable from the caller, so the caller's clear or dispose decides how long in-flight work
 * lives.
 */
package app.assignment.model

import app.assignment.data.AssignmentInfo
import app.assignment.data.AssignmentResult
import app.assignment.data.Submission
import app.assignment.presenter.model.AssignmentResponse as AssignmentResponse2
import app.assignment.student.StudentListResponse
import app.group.model.ClassStudent
import app.result.Result
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject

interface AssignmentDataSource {
    fun observeTeacherAssignments(): PublishSubject<Result<List<AssignmentRecord>>>

    fun loadTeacherAssignments(teacherId: String, disposable: CompositeDisposable)

    fun observeClassList(): PublishSubject<Result<List<Assignment>>>

    fun observeCompletedAssignments(): PublishSubject<Result<List<Assignment>>>

    fun observeSubmissionStatus(): PublishSubject<Result<Boolean>>

    fun updateActivity(activityLog: Submission, disposable: CompositeDisposable)

    /**
     * ResponseBody is not imported here, so the bare name and the fully qualified one used by
     * observeAssignmentUpdate both mean this package's ResponseBody.
     */
    fun observeMarksRemarks(): PublishSubject<Result<ResponseBody>>

    fun insertMarks(assignmentResult: List<AssignmentResult>, disposable: CompositeDisposable)

    fun loadContentPath(studentId: String, assignmentId: String, disposable: CompositeDisposable)

    fun observeContentPath(): PublishSubject<Result<ResponseBody>>

    fun loadInstituteGroups(instituteId: String, disposable: CompositeDisposable)

    fun observeAllAssignmentMappings(): PublishSubject<Result<List<AssignmentInfo>>>

    fun loadLabContent(assignmentId: String, disposable: CompositeDisposable)

    /**
     * AssignmentResponse is this package's type; the AssignmentResponse2 alias used by
     * observeEditAssignment is a different class from the presenter model.
     */
    fun observeLabContent(): PublishSubject<Result<AssignmentResponse>>

    fun loadAllStudents(instituteId: String, disposable: CompositeDisposable)

    fun observeValidateResult(): PublishSubject<Result<StudentListResponse>>

    fun observeAssignedTo(): PublishSubject<Result<List<ClassStudent>>>

    fun observeEditAssignment(): PublishSubject<Result<AssignmentResponse2>>

    fun updateAssignment(assignmentId : String, assignmentRequest: ContentItem, disposable: CompositeDisposable)

    fun observeAssignmentUpdate(): PublishSubject<Result<app.assignment.model.ResponseBody>>

    fun validateAssignment(assignment: AssignmentGroups, disposable: CompositeDisposable)

    fun updateStudentStatus(studentId: String, status : String, disposable: CompositeDisposable)
}
