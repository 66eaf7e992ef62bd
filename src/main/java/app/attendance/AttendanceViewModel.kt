/*
 * View model that holds the attendance screens' data in LiveData fields and fills them from
 * Retrofit services. Each load method sets the loading flag and subscribes through applySchedulers
 * with the app scheduler provider. On success it stores the response; on error it logs and stores
 * null, clearing loading either way. Subscriptions are added to the inherited disposables. The
 * separate consumer classes follow the same pattern for the remaining fields.
 */
package app.attendance

import androidx.lifecycle.MutableLiveData
import app.contacts.model.ContactsEnvelope
import app.core.viewmodel.BaseViewModel
import app.group.model.ClassStudent
import app.group.model.InstituteService
import app.meeting.data.MeetingAttendance
import app.meeting.data.StudentListResponse
import app.model.batch.BatchResult
import app.model.batch.serial.SerialResult
import app.scheduler.AppSchedulerProvider
import app.scheduler.SchedulerProvider
import app.util.applySchedulers
import io.reactivex.rxkotlin.addTo
import okhttp3.ResponseBody
import timber.log.Timber

class AttendanceViewModel : BaseViewModel() {

    val ioScheduler: SchedulerProvider = AppSchedulerProvider()

    /**
     * The three services are obtained from their companion objects once, when the view model is
     * constructed.
     */
    val attendanceService = AttendanceApi.getService()
    val attendanceRepository = InstituteService.getService()
    val attendanceawsService = AttendanceAwsApi.getService()

    /**
     * A null value here means the last student-list request failed.
     */
    val attendanceStatus = MutableLiveData<StudentListResponse>()

    val submitResponse = MutableLiveData<ResponseBody>()

    val attendanceRecords = MutableLiveData<List<ClassStudent>>()

    val submitResult = MutableLiveData<ContactsEnvelope>()

    val batches = MutableLiveData<BatchResult>()

    val batchDetails = MutableLiveData<SerialResult>()

    /**
     * The arguments go to getStudents unchanged and in the same order: start date, end date, user
     * id.
     */
    fun loadStudents(startdt: String, enddt: String, usrID: String) {
        setLoading(true)

        attendanceService.getStudents(startdt, enddt, usrID)
            .applySchedulers(ioScheduler)
            .subscribe(
                { // onSuccess
                    setLoading(false)
                    attendanceStatus.value = it
                },
                {
                    Timber.e(it)
                    setLoading(false)
                    attendanceStatus.value = null
                })
            .addTo(disposables)
    }

    /**
     * The result goes to submitResponse as a raw body, not to submitResult, which is set by
     * SubmitResultConsumer and SubmitErrorConsumer.
     */
    fun submitAttendance(sendAttendance: MeetingAttendance, startdt: String, enddt: String) {
        setLoading(true)

        attendanceawsService.submitAttendance(sendAttendance, startdt, enddt)
            .applySchedulers(ioScheduler)
            .subscribe({
                       setLoading(false)
                submitResponse.value = it
                   },
                   {
                        Timber.e(it)
                        setLoading(false)
                        submitResponse.value = null
                   })
            .addTo(disposables)
    }
}
