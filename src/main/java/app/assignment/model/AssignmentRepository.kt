/*
 * Turns network calls for assignments, marks, submissions and group students into RxJava event
 * streams. Each load or update method first pushes a loading state onto its own PublishSubject,
 * then runs a service call on the provided schedulers and publishes success, empty or error on
 * that same subject. Callers read those subjects through the observe methods. They must subscribe
 * before starting a load, because a PublishSubject does not replay past events. Every subscription
 * goes into the caller's CompositeDisposable, so the caller decides how long requests live, and
 * one shared instance is handed out by the companion object.
 */
package app.assignment.model

import app.assignment.data.AssignmentInfo
import app.assignment.data.AssignmentResult
import app.assignment.data.Submission
import app.assignment.student.StudentListResponse
import app.fees.data.FeesService
import app.group.model.ClassStudent
import app.group.model.InstituteService
import app.result.Result
import app.scheduler.AppSchedulerProvider
import app.scheduler.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject
import java.text.SimpleDateFormat
import java.util.Locale
import app.assignment.model.ResponseBody
import app.assignment.presenter.model.AssignmentResponse as AssignmentResponse2
import app.util.applySchedulers
import app.util.empty
import app.util.error
import app.util.loading
import app.util.success
import app.util.toDateString
import timber.log.Timber

/**
 * The constructor is private, so instances come only from getInstance.
 */
class AssignmentRepository private constructor() : AssignmentDataSource {

    private val assignmentService = ContentServiceApi.getService()
    private val awsAssignmentService = AssignmentApi.getService()

    init {
        // Sets up the shared institute service; the instance itself is not kept.
        InstituteService.getService()
    }

    private val feesService = FeesService.factory.getService()
    private val schedulers: SchedulerProvider = AppSchedulerProvider()

    /**
     * Each subject carries the results of one operation only; a subscriber that joins after an
     * event has been emitted never sees that event.
     */
    private val createdSubject              = PublishSubject.create<Result<AssignmentResponse>>()
    private val activeAssignmentsSubject    = PublishSubject.create<Result<List<Assignment>>>()
    private val completedAssignmentsSubject = PublishSubject.create<Result<List<Assignment>>>()
    private val assignedToSubject           = PublishSubject.create<Result<List<AssignmentInfo>>>()
    private val teacherAssignmentsSubject   = PublishSubject.create<Result<List<AssignmentRecord>>>()
    private val contentSubject              = PublishSubject.create<Result<ResponseBody>>()
    private val assignResultSubject         = PublishSubject.create<Result<ResponseBody>>()
    private val validationSubject           = PublishSubject.create<Result<StudentListResponse>>()
    private val editResultSubject           = PublishSubject.create<Result<AssignmentResponse2>>()
    private val groupStudentsSubject        = PublishSubject.create<Result<List<ClassStudent>>>()
    private val submitSubject               = PublishSubject.create<Result<ResponseBody>>()
    private val submitResultSubject         = PublishSubject.create<Result<Boolean>>()

    /**
     * Receives the results of loadContentPath.
     */
    override fun observeContentPath() = contentSubject
    /**
     * Receives the results of loadAllStudents, which calls getLabContent.
     */
    override fun observeLabContent() = createdSubject
    override fun observeTeacherAssignments() = teacherAssignmentsSubject

    override fun observeValidateResult() = validationSubject
    override fun observeEditAssignment() = editResultSubject

    /**
     * Receives updateStudentStatus results for status "c"; the completed stream receives results
     * for every other status.
     */
    override fun observeClassList() = activeAssignmentsSubject
    override fun observeCompletedAssignments() = completedAssignmentsSubject

    override fun observeSubmissionStatus() = submitResultSubject

    /**
     * Receives the results of loadInstituteGroups.
     */
    override fun observeAssignedTo(): PublishSubject<Result<List<ClassStudent>>> {
        return groupStudentsSubject
    }

    /**
     * Receives the results of loadLabContent.
     */
    override fun observeAllAssignmentMappings(): PublishSubject<Result<List<AssignmentInfo>>> {
        return assignedToSubject
    }

    /**
     * Receives the results of insertMarks.
     */
    override fun observeMarksRemarks(): PublishSubject<Result<ResponseBody>> {
        return assignResultSubject
    }

    override fun observeAssignmentUpdate(): PublishSubject<Result<ResponseBody>> {
        return submitSubject
    }

    override fun loadContentPath(
        studentId: String,
        assignmentId: String,
        disposable: CompositeDisposable
    ) {
        // Loading is emitted before the request is built, so observers can show progress even if
        // the call fails at once.
        contentSubject.loading(true)

        val flowable = assignmentService
            .getContentPathByStudentAndAssignment(studentId, assignmentId)
            .applySchedulers(schedulers)

        val d = flowable
            .subscribe(
                { response ->
                    Timber.d(response.attributes.toString())
                    contentSubject.success(response)
                },
                { error ->
                    Timber.e(error)
                    contentSubject.error(error)
                }
            )
        // If the caller clears this disposable before a response arrives, neither success nor
        // error is published, and the last state observers saw stays loading.
        disposable.add(d)
    }

    override fun loadLabContent(assignmentId: String, disposable: CompositeDisposable) {
        assignedToSubject.loading(true)

        val flowable = assignmentService
            .getAssignmentMappings(assignmentId)
            .map { list ->
                list.onEach {
                    // A null dueDate gives an empty date string; otherwise a "yyyy-MM-dd" value is
                    // reformatted to the "dd MMM yyyy" pattern.
                    it.date = it.dueDate?.run {
                        // A parse failure here is not caught, so one bad dueDate fails the whole
                        // stream and only an error reaches assignedToSubject. A new
                        // SimpleDateFormat is made per item, so no formatter instance is shared
                        // between threads.
                        val date = SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(this)!!
                        date.toDateString("dd MMM yyyy") ?: ""
                    } ?: ""
                }
            }.applySchedulers(schedulers)

        val d = flowable
            .subscribe({ response ->
                if (response == null || response.isEmpty()) {
                    assignedToSubject.empty()
                } else {
                    assignedToSubject.success(response)
                }
            }, { error ->
                Timber.e(error)
                assignedToSubject.error(error)
            })
        disposable.add(d)
    }

    override fun updateActivity(assignment: Submission, disposable: CompositeDisposable) {

        submitResultSubject.loading(true)

        val flowable = assignmentService.updateActivity(assignment).applySchedulers(schedulers)

        val d = flowable.subscribe(
            { response ->
                Timber.d(response.toString())
                // The response body is only logged; observers receive just true on success.
                submitResultSubject.success(true)
            }, { error ->
                Timber.e(error)
                submitResultSubject.error(error)
            }
        )

        disposable.add(d)
    }

    override fun loadAllStudents(contentId: String, disposable: CompositeDisposable) {
        createdSubject.loading(true)

        val flowable = assignmentService.getLabContent(contentId).applySchedulers(schedulers)

        val d = flowable.subscribe(
            { response ->
                Timber.d(response.attributes.toString())
                createdSubject.success(response)
            }, { error ->
                Timber.e(error)
                createdSubject.error(error)
            }
        )

        disposable.add(d)
    }

    override fun loadTeacherAssignments(teacherId: String, disposable: CompositeDisposable) {
        teacherAssignmentsSubject.loading(true)

        val flowable = assignmentService
            .getAssignmentDetailsByTeacher(teacherId)
            .map { response ->
                if (response.attributes!!.isSuccess())
                    // forEach mutates the items in place and returns Unit; the run block then
                    // returns the same assignments list with strDate filled in.
                    response.assignments!!.forEach {
                        try {
                            // Only the part of lastUpdateTs before the first space is parsed, so a
                            // value like "yyyy-MM-dd HH:mm:ss" reads as its date part. Failures
                            // are caught per item and leave that item's strDate as "".
                            val date = SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(it.lastUpdateTs.substringBefore(" "))!!
                            it.strDate = date.toDateString("dd MMM yyyy")
                        } catch (e: Exception) {
                            it.strDate = ""
                        }
                    }.run { response.assignments!! } else emptyList()
            }.applySchedulers(schedulers)

        val d = flowable
            .subscribe({ data ->
                teacherAssignmentsSubject.success(data)
            }, { error ->
                Timber.e(error)
                teacherAssignmentsSubject.error(error)
            })

        disposable.add(d)
    }

    override fun loadInstituteGroups(groupId: String, disposable: CompositeDisposable) {
        groupStudentsSubject.loading(true)

        val flowable = feesService.getGroupById(groupId).applySchedulers(schedulers)

        val d = flowable.subscribe(
            { response ->
                if (response.attributes.status == "success") {
                    Timber.d(response.toString())
                    groupStudentsSubject.success(response.data)
                } else {
                    groupStudentsSubject.empty()
                }
            },
            { error ->
                Timber.e(error)
                groupStudentsSubject.error(error)
            }
        )

        disposable.add(d)
    }

    override fun updateStudentStatus(
        studentId: String,
        status: String,
        disposable: CompositeDisposable
    ) {
        // Status "c" selects the active list, any other status the completed list.
        val localSubject = when (status) {
            "c" -> activeAssignmentsSubject
            else -> completedAssignmentsSubject
        }

        // Loading goes to the chosen subject only, so active and completed loads report progress
        // separately.
        localSubject.loading(true)

        val flowable = assignmentService
            .getAssignmentDetailsByStudent(studentId, status = status)
            .map {

                // If attributes is null, the nullable equals returns false, and the result is a
                // successful empty list.
                if (it.attributes?.status.equals("success", ignoreCase = true)) {
                    // Assignments from every entry in responseList are joined in order; a null
                    // responseList or a null assignments list throws and ends in error.
                    val assignments = it.responseList!!.flatMap { it.assignments!! }.onEach {

                        it.strDate = it.lastUpdateTs.let { string ->
                            try {
                                // Same date handling as in loadTeacherAssignments: the date part
                                // before the space is parsed, and failures become "".
                                val date = SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(string.substringBefore(" "))!!
                                date.toDateString("dd MMM yyyy")
                            } catch (e: Exception) {
                                ""
                            }
                        }
                    }

                    assignments.toList()

                } else
                    emptyList()
            }.applySchedulers(schedulers)

        val disp = flowable.subscribe(
            { records ->
                localSubject.success(records)
            }, { error ->
                Timber.e(error)
                localSubject.error(error)
            }
        )

        disposable.add(disp)
    }

    override fun insertMarks(result: List<AssignmentResult>, disposable: CompositeDisposable) {

        assignResultSubject.loading(true)

        // The response body is forwarded unchanged to observers of observeMarksRemarks.
        val single = assignmentService.insertMarks(result).applySchedulers(schedulers)

        val d = single.subscribe(
            { response ->
                assignResultSubject.success(response)
            },
            { error ->
                Timber.e(error)
                assignResultSubject.error(error)
            }
        )
        disposable.add(d)
    }

    override fun validateAssignment(validateAssignment: AssignmentGroups, disposable: CompositeDisposable) {
        validationSubject.loading(true)

        // Validation and editing go through awsAssignmentService, a separate API client from
        // assignmentService.
        val single = awsAssignmentService
            .validateAssignment(validateAssignment).applySchedulers(schedulers)

        val d = single.subscribe({ data ->
            validationSubject.success(data)
        },
            { error ->
                Timber.e(error)
                validationSubject.error(error)
            }
        )

        disposable.add(d)
    }



    override fun updateAssignment(
        assignmentId: String,
        editAssignmentRequest: ContentItem,
        disposable: CompositeDisposable
    ) {
        editResultSubject.loading(true)

        val flowable = awsAssignmentService
            .updateAssignmentById(assignmentId, editAssignmentRequest)
            .applySchedulers(schedulers)

        val subscribe = flowable.subscribe(
            { data ->
                editResultSubject.success(data)
            },
            { error ->
                Timber.e(error)
                editResultSubject.error(error)
            }
        )
        disposable.add(subscribe)
    }


    companion object {

        private var instance: AssignmentDataSource? = null

        fun getInstance(): AssignmentDataSource {
            // If an instance already exists, it is returned without taking the lock. Otherwise the
            // lock on the AssignmentDataSource class is taken and the field is checked again, so
            // threads that race here share one repository.
            return instance ?: synchronized(AssignmentDataSource::class.java){
                instance ?: AssignmentRepository().also { instance = it }
            }
        }

        // Drops the shared repository, so the next getInstance builds a new one with fresh subjects.
        fun destroyInstance() {
            instance = null
        }
    }
}
