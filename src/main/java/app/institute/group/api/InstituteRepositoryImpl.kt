/*
 * Fetches group, student, teacher and user data over two API services and pushes each outcome into
 * a PublishSubject that callers read through the getter methods. Each action method emits true on
 * its subject, subscribes to a service call through applySchedulers, then emits the response or
 * the error (on most paths together with false), and adds the subscription to the caller's
 * CompositeDisposable. A PublishSubject replays nothing, so a caller must subscribe to the
 * getter's subject before starting the matching action. On success, updateGroup,
 * updateStudentStatus and addStudentsToGroup end by calling loadGroup, which refreshes
 * groupListSubject too.
 */
package app.institute.group.api

import app.api.ApiService
import app.contacts.model.ContactsEnvelope
import app.util.applySchedulers
import app.util.emit
import app.group.model.ClassStudent
import app.group.model.InstituteService
import app.group.model.StudentAssignment
import app.group.model.StudentRow
import app.model.contact.ContactListResponse
import app.model.institution.InstitutionResponse
import app.model.student.StudentResult
import app.result.Result
import app.scheduler.AppSchedulerProvider
import app.scheduler.SchedulerProvider
import com.google.gson.JsonArray
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject
import timber.log.Timber
import okhttp3.ResponseBody

class InstituteRepositoryImpl : GroupStudentsRepository {
    companion object {
        /**
         * Every getInstance caller gets this one object, so all the subjects below, and whatever
         * is emitted on them, are shared between callers.
         */
        private var instance: GroupStudentsRepository? = null

        fun getInstance(): GroupStudentsRepository {
            // Locks on the interface's Class object, so two threads calling getInstance at once
            // still create only one InstituteRepositoryImpl.
            synchronized(GroupStudentsRepository::class.java) {
                if (instance == null) {
                    instance = InstituteRepositoryImpl()
                }
            }
            return instance!!
        }
    }

    private val scheduler: SchedulerProvider = AppSchedulerProvider()
    private val apiService = InstituteService.getService()
    /**
     * Each subject carries one operation's flags, data and errors; the getters return these same
     * objects, so every current subscriber sees each emission.
     */
    private val groupListSubject = PublishSubject.create<Result<List<ClassStudent>>>()
    private val childApiService = ApiService.provider.getService()
    private val studentsSubject = PublishSubject.create<Result<Pair<List<String>, List<StudentRow>>>>()
    private val addGroupSubject = PublishSubject.create<Result<ResponseBody>>()
    private val deleteGroupSubject = PublishSubject.create<Result<ResponseBody>>()

    private val instituteSubject = PublishSubject.create<Result<ContactsEnvelope>>()
    private val instituteDetailSubject = PublishSubject.create<Result<InstitutionResponse>>()
    private val childSubject = PublishSubject.create<Result<StudentResult>>()
    private val deactivateSubject = PublishSubject.create<Result<ContactListResponse>>()


    override fun loadGroup(groupId: String, disposable: CompositeDisposable) {
        groupListSubject.emit(true)

        val subscription = apiService.getGroupById(groupId)!!
            .applySchedulers(scheduler)
            .subscribe({ response ->
                groupListSubject.emit(false)
                // Only a status of exactly "success" emits the student list; any other status
                // leaves subscribers with just the false above. A null response, attributes or
                // students throws NullPointerException through !!.
                if (response!!.attributes!!.status == "success") {
                    Timber.d(response.toString())

                    groupListSubject.emit(response.students!!)
                }
            }, { error ->
                Timber.e(error)
                // This error path emits no false, so a subscriber tracking the flag sees true
                // followed only by the error.
                groupListSubject.emit(error)
            })

        disposable.add(subscription)
    }

    override fun updateGroup(groupId: String, jsonArray: JsonArray, disposable: CompositeDisposable) {
        deleteGroupSubject.emit(true)

        // Only jsonArray is sent; groupId is used just for the reload after a successful response.
        val subscription = apiService.deleteStudentFromGroup(jsonArray)
            .applySchedulers(scheduler)
            .subscribe({ planResponse ->
                Timber.d(planResponse.toString())
                // False comes before the response here, the reverse of the order in
                // updateStudentStatus and loadAllStudents.
                deleteGroupSubject.emit(false)
                deleteGroupSubject.emit(planResponse)
                // The reload's subscription joins the same CompositeDisposable, so clearing it
                // also cancels the refresh; groupListSubject emits true again first.
                loadGroup(groupId, disposable)
            }, { error ->
                Timber.e(error)
                deleteGroupSubject.emit(false)
                deleteGroupSubject.emit(error)
            })
        disposable.add(subscription)
    }

    override fun getGroupStudents(): PublishSubject<Result<List<ClassStudent>>> {
        return groupListSubject
    }

    override fun getAvailableStudents(): PublishSubject<Result<Pair<List<String>, List<StudentRow>>>> {
        return studentsSubject
    }

    override fun getAddStudentsToGroup(): PublishSubject<Result<ResponseBody>> {
        return addGroupSubject
    }

    override fun getDeleteStudentFromGroup(): PublishSubject<Result<ResponseBody>> {
        return deleteGroupSubject
    }

    override fun updateStudentStatus(groupId: String, institutionId: String, disposable: CompositeDisposable) {
        studentsSubject.emit(true)
        // Sends institutionId and groupId to addStudentToGroup and turns the response into a pair
        // of the id list and the row list.
        val subscription = apiService.addStudentToGroup(institutionId, groupId)
            // Split a successful response into the student ids and the full rows
            .map { result ->
        val studentsList = mutableListOf<String>()
        val studentRows = mutableListOf<StudentRow>()

                // A non-success status yields two empty lists, which are still emitted as data and
                // still trigger loadGroup. Example: three students with status "success" give
                // three ids and the same three rows, in order. A null result, attributes or
                // students throws inside map, so RxJava routes it to the error callback below.
                if (result!!.attributes!!.status == "success") {
                    for (student in result.students!!) {
                        studentsList.add(student.studentId)
                        studentRows.add(student)
                    }
                }
                Pair(studentsList, studentRows)
            }
            .applySchedulers(scheduler)
            .subscribe({ list ->
                Timber.d(list.toString())
                studentsSubject.emit(list)
                studentsSubject.emit(false)
                loadGroup(groupId, disposable)

            }, { error ->
                Timber.e(error)
                studentsSubject.emit(error)
                studentsSubject.emit(false)
            })

        disposable.add(subscription)
    }

    override fun addStudentsToGroup(groupId: String, mapper: List<StudentAssignment>, disposable: CompositeDisposable) {
        addGroupSubject.emit(true)

        // The whole StudentAssignment list goes out in one request; groupId only drives the
        // follow-up loadGroup.
        val subscription = apiService.mapStudentsToGroup(mapper)!!
            .applySchedulers(scheduler)
            .subscribe({ planResponse ->
                Timber.d(planResponse.toString())
                addGroupSubject.emit(false)
                addGroupSubject.emit(planResponse!!)
                loadGroup(groupId, disposable)
            }, { error ->
                Timber.e(error)
                addGroupSubject.emit(false)
                addGroupSubject.emit(error)
            })
        disposable.add(subscription)
    }



    override fun loadAllStudents(institutionId: String, disposable: CompositeDisposable) {
        instituteSubject.emit(true)

        val subscription = apiService.getStudentListById(institutionId)!!
            .applySchedulers(scheduler)
            .subscribe({ response ->
                Timber.d(response.toString())
                instituteSubject.emit(response!!)
                instituteSubject.emit(false)

            }, { error ->
                Timber.e(error)
                instituteSubject.emit(error)
                instituteSubject.emit(false)
            })
        disposable.add(subscription)
    }

    override fun getAllStudents(): PublishSubject<Result<ContactsEnvelope>> {
        return instituteSubject
    }

    override fun removeStudentFromGroup(instituteId: String, disposable: CompositeDisposable) {
        instituteDetailSubject.emit(true)

        // Calls getTeacherDetails with instituteId and feeds instituteDetailSubject, the subject
        // getAllTeachers returns.
        val subscription = apiService.getTeacherDetails(instituteId)!!
            .applySchedulers(scheduler)
            .subscribe({ response ->
               instituteDetailSubject.emit(false)
                instituteDetailSubject.emit(response!!)


            }
            ){ error ->
               instituteDetailSubject.emit(error)
                instituteDetailSubject.emit(false)

                // This error path logs through printStackTrace, not Timber.
                error.printStackTrace()
            }
        disposable.add(subscription)
    }

    override fun loadAllTeachers(userID: String, disposable: CompositeDisposable) {
        // The loading flag, the response and the cleared flag all go to childSubject.
        childSubject.emit(true)

        // Uses childApiService rather than apiService; the getChildList response is read through
        // getAllChilds.
        val subscription = childApiService.getChildList(userID)
            .applySchedulers(scheduler)
            .subscribe({ response ->
                Timber.d(response.toString())
                childSubject.emit(response)
                childSubject.emit(false)
            }, { error ->
                Timber.e(error)
                childSubject.emit(error)
                childSubject.emit(false)
            })
        disposable.add(subscription)
    }

    /**
     * Returns instituteDetailSubject, the subject fed by removeStudentFromGroup.
     */
    override fun getAllTeachers(): PublishSubject<Result<InstitutionResponse>> {
        return instituteDetailSubject
    }

    override fun getAllChilds(): PublishSubject<Result<StudentResult>> {
        return childSubject
    }

    override fun getAllDeactivatedUsers(): PublishSubject<Result<ContactListResponse>> {
        return deactivateSubject
    }

    override fun deactivateUser(institutionId: String, disposable: CompositeDisposable) {
        // The loading flag and the result both go to deactivateSubject.
        deactivateSubject.emit(true)

        // Fetches the inactive users for institutionId through getInactiveUsers and reports them
        // on deactivateSubject; no other request is sent.
        val subscription = childApiService.getInactiveUsers(institutionId)
            .applySchedulers(scheduler)
            .subscribe({ response ->
                Timber.d(response.toString())
                deactivateSubject.emit(response)
                deactivateSubject.emit(false)

            }, { error ->
                Timber.e(error)
                deactivateSubject.emit(error)
                deactivateSubject.emit(false)
            })
        disposable.add(subscription)
    }


}
