/*
 * Fetches institute, group and student data from two remote services and publishes each outcome as
 * a Result on its own PublishSubject. Each load method builds a Single, may map the response into
 * a name-keyed map, applies schedulers through ViewUtils2.applySchedulers, and subscribes a
 * success and an error consumer that write to the matching subject. The caller's
 * CompositeDisposable owns every subscription, so clearing it drops pending loads. A
 * PublishSubject does not replay, so an observer must subscribe before the load method is called
 * or it misses the result.
 */
package app.institute.transform

import app.fees.data.StudentListService
import app.group.model.ClassStudent
import app.group.model.Group
import app.group.model.InstituteService
import app.result.Result
import app.scheduler.AppSchedulerProvider
import app.scheduler.SchedulerProvider
import app.student.parcel.ParcelableResponse
import app.student.response.StudentDetailRecord
import app.student.response.StudentInfo
import app.student.response.StudentRecord
import app.util.ViewUtils2
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.subjects.PublishSubject
import okhttp3.ResponseBody
import timber.log.Timber

class InstituteRepository {

    val instituteService = InstituteService.getService()
    val studentService = StudentListService.factory.getService()
    /**
     * Every load method hands this provider to ViewUtils2.applySchedulers, so all loads share one
     * threading setup.
     */
    val schedulerProvider: SchedulerProvider = AppSchedulerProvider()


    /**
     * There is one subject for each kind of result, and both success and failure for a load arrive
     * on the same subject, told apart by the Result.
     */
    val groupSubject = PublishSubject.create<Result<MutableMap<String, Group>>>()
    val allInstitutesSubject = PublishSubject.create<Result<MutableMap<String, StudentInfo>>>()
    val instituteDetailSubject = PublishSubject.create<Result<ParcelableResponse>>()
    val studentsSubject = PublishSubject.create<Result<MutableMap<String,StudentDetailRecord>>>()
    val instituteStudentsSubject = PublishSubject.create<Result<MutableMap<String,StudentRecord>>>()
    val classListSubject = PublishSubject.create<Result<List<ClassStudent>>>()
    val allStudentsSubject = PublishSubject.create<Result<ResponseBody>>()


    /**
     * Keys groups by groupDescription and publishes them on groupSubject. Two groups with the same
     * description keep only the later one.
     */
    fun loadGroups(institutionId: String,disposable: CompositeDisposable) {
        // groups keyed by name
        val single = instituteService.getGroups(institutionId)
            .map { input: List<Group> ->
                HashMap<String, Group>().apply {
                    for (value in input) this[value.groupDescription] = value
                }

            }

        // The cast only restates the map's type. A failure in the request or in the map step
        // reaches the second consumer.
        val subscribe = ViewUtils2.applySchedulers(single,schedulerProvider).subscribe(
            Consumer { t ->
                @Suppress("UNCHECKED_CAST")
                ViewUtils2.success(groupSubject, t as MutableMap<String, Group>)
            },
            Consumer { throwable ->
                Timber.e(throwable)
                ViewUtils2.failed(groupSubject, throwable)
            }
        )
        // Disposing the caller's disposable before the response arrives means groupSubject
        // receives nothing.
        disposable.add(subscribe)

    }

    /**
     * Loads the institution's students keyed by name into [allInstitutesSubject]; any status other
     * than "success" gives an empty map.
     */
    fun loadStudents(institutionId: String, disposable: CompositeDisposable) {
        // A null Single from getStudentList throws right here, before any subscription, so no
        // subject is told. The transform's exceptions become errors on allInstitutesSubject.
        val single = instituteService.getStudentList(institutionId)!!
            .map { AllInstitutesTransform(this).invoke(it!!) }

        val subscribe = ViewUtils2.applySchedulers(single, schedulerProvider).subscribe(
            AllInstitutesSuccessConsumer<MutableMap<String, StudentInfo>>(this),
            AllInstitutesErrorConsumer<Throwable>(this)
        )
        disposable.add(subscribe)
    }

    /**
     * Loads the classes of the institution (fee service) into [instituteDetailSubject].
     */
    fun getInstituteInfo(institutionId: String, disposable: CompositeDisposable) {
        // The response is published unchanged, with no transform step.
        val subscribe = ViewUtils2.applySchedulers(studentService.getInstitutionClasses(institutionId), schedulerProvider).subscribe(
            InstituteDetailSuccessConsumer<ParcelableResponse>(this),
            InstituteDetailErrorConsumer<Throwable>(this)
        )
        disposable.add(subscribe)
    }

    /**
     * Loads the students of one class keyed by name into [studentsSubject].
     */
    fun loadClassStudents(institutionId: String, className: String, disposable: CompositeDisposable) {
        // Follows the same map-then-subscribe order as loadStudents, with StudentTransform keying
        // records by name for studentsSubject.
        val single = studentService.getStudentList(institutionId, className)
            .map { StudentTransform(this).invoke(it) }

        val subscribe = ViewUtils2.applySchedulers(single, schedulerProvider).subscribe(
            StudentSuccessConsumer<MutableMap<String, StudentDetailRecord>>(this),
            StudentErrorConsumer<Throwable>(this)
        )
        disposable.add(subscribe)
    }

    /**
     * Loads the students of one group into [classListSubject].
     */
    fun loadGroupStudents(groupId: String, disposable: CompositeDisposable) {
        // A null response or students list throws inside the success consumer. RxJava then passes
        // that to its global error handler, not to the second consumer, so classListSubject gets
        // nothing.
        val subscribe = ViewUtils2.applySchedulers(instituteService.getGroupById(groupId)!!, schedulerProvider).subscribe(
            Consumer { response -> ViewUtils2.success(classListSubject, response!!.students!!) },
            Consumer { throwable ->
                Timber.e(throwable)
                ViewUtils2.failed(classListSubject, throwable)
            }
        )
        disposable.add(subscribe)
    }

    /**
     * Loads the students of one class and board keyed by name into [instituteStudentsSubject].
     */
    fun loadMockTestsByClass(institutionId: String, className: String, board: String, disposable: CompositeDisposable) {
        // Both results and errors land on instituteStudentsSubject through the dedicated
        // consumers.
        val single = studentService.getStudentListByBoard(institutionId, className, board)
            .map { InstituteStudentTransform(this).invoke(it) }

        val subscribe = ViewUtils2.applySchedulers(single, schedulerProvider).subscribe(
            InstituteStudentSuccessConsumer<MutableMap<String, StudentRecord>>(this),
            InstituteStudentErrorConsumer<Throwable>(this)
        )
        disposable.add(subscribe)
    }
}
