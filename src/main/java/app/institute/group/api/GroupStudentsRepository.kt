/*
 * Declares the group and student calls as triggers and streams: a load, update or action method
 * starts a request, and a getter's PublishSubject carries progress and Result values. A
 * PublishSubject only passes on items emitted after subscription, so a caller subscribes to the
 * getter before calling the trigger. Each trigger also takes the caller's CompositeDisposable.
 */
package app.institute.group.api

import app.contacts.model.ContactsEnvelope
import app.group.model.ClassStudent
import app.group.model.StudentAssignment
import app.group.model.StudentRow
import app.model.contact.ContactListResponse
import app.model.institution.InstitutionResponse
import app.model.student.StudentResult
import app.result.Result
import com.google.gson.JsonArray
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject
import okhttp3.ResponseBody

/**
 * Group members, institute students, teachers, children and deactivated users. Each load pushes its
 * loading state and result on the subject its getter returns.
 */
interface GroupStudentsRepository {
    fun loadGroup(groupId: String, disposable: CompositeDisposable)
    fun updateGroup(groupId: String, jsonArray: JsonArray, disposable: CompositeDisposable)
    fun getGroupStudents(): PublishSubject<Result<List<ClassStudent>>>
    fun getAvailableStudents(): PublishSubject<Result<Pair<List<String>, List<StudentRow>>>>
    fun getAddStudentsToGroup(): PublishSubject<Result<ResponseBody>>
    fun getDeleteStudentFromGroup(): PublishSubject<Result<ResponseBody>>
    fun updateStudentStatus(groupId: String, institutionId: String, disposable: CompositeDisposable)
    fun addStudentsToGroup(groupId: String, mapper: List<StudentAssignment>, disposable: CompositeDisposable)
    fun loadAllStudents(institutionId: String, disposable: CompositeDisposable)
    fun getAllStudents(): PublishSubject<Result<ContactsEnvelope>>
    fun removeStudentFromGroup(instituteId: String, disposable: CompositeDisposable)
    fun loadAllTeachers(userID: String, disposable: CompositeDisposable)
    fun getAllTeachers(): PublishSubject<Result<InstitutionResponse>>
    fun getAllChilds(): PublishSubject<Result<StudentResult>>
    fun getAllDeactivatedUsers(): PublishSubject<Result<ContactListResponse>>
    fun deactivateUser(institutionId: String, disposable: CompositeDisposable)
}
