package app.report

import androidx.lifecycle.MutableLiveData
import app.core.viewmodel.BaseViewModel
import app.quiz.metric.response.SubmitResult
import app.teacher.assignment.model.AssignmentResponse
import app.teacher.assignment.score.ScoreResponse
import app.teacher.result.model.ResultResponse
import app.scheduler.AppSchedulerProvider
import app.scheduler.SchedulerProvider
import app.util.applySchedulers

/**
 * ViewModel class holding batch and child report data
 *
 */
class ReportViewModel: BaseViewModel() {

    /**
     * Declared nullable but always constructed here.
     */
    private val schedulerProvider: SchedulerProvider? = AppSchedulerProvider()

    // Using retrofit service to get the response back from server
    private val reportService: ReportApi = ReportApi.getService()

    // live data for attendance report of a batch group
    val batchAttendanceReport = MutableLiveData<SubmitResult>()

    // live data for assignment report of a batch group
    val batchAssignmentReport = MutableLiveData<SubmitResult>()

    // live data for assessment report of a batch group
    val batchAssessmentReport = MutableLiveData<SubmitResult>()

    /**
     * Holds ScoreResponse, the type ChildAttendanceSuccessConsumer casts to. Change both
     * together.
     */
    val childAttendanceReport = MutableLiveData<ScoreResponse>()

    /**
     * Holds AssignmentResponse, the type ChildAssignmentSuccessConsumer casts to. Change both together.
     */
    val childAssignmentReport = MutableLiveData<AssignmentResponse>()

    // live data for class test report of a particular child
    val childTestReport = MutableLiveData<ResultResponse>()

    init {
        MutableLiveData<Any>()
    }

    // updates the loading state of the base view model
    override fun setLoading(isLoading: Boolean) {
        // Sets value directly, so callers must be on the main thread.
        loading.value = isLoading
    }

    // loads the attendance percentage of a batch group for a month of a year
    fun getAttendancePercentageForBatch(groupId: Int, month: String, year: String) {
        setLoading(true)
        disposables.add(reportService.getAttendancePercentageForBatch(groupId, month, year)
            .applySchedulers(schedulerProvider!!)
            .subscribe(BatchAttendanceSuccessConsumer<SubmitResult>(this), BatchAttendanceErrorConsumer<Throwable>(this)))
    }

    // loads the assignment percentage of a batch group for a month of a year
    fun getAssignmentPercentageForBatch(groupId: Int, month: String, year: String) {
        setLoading(true)
        disposables.add(reportService.getAssignmentPercentageForBatch(groupId, month, year)
            .applySchedulers(schedulerProvider!!)
            .subscribe(BatchAssignmentSuccessConsumer<SubmitResult>(this), BatchAssignmentErrorConsumer<Throwable>(this)))
    }

    // loads the assessment percentage of a batch group for a month of a year
    fun getAssessmentPercentageForBatch(groupId: Int, month: String, year: String) {
        setLoading(true)
        disposables.add(reportService.getAssessmentPercentageForBatch(groupId, month, year)
            .applySchedulers(schedulerProvider!!)
            .subscribe(BatchAssessmentSuccessConsumer<SubmitResult>(this), BatchAssessmentErrorConsumer<Throwable>(this)))
    }

    // loads the attendance report of a child for a date
    fun getChildAttendanceReport(userId: Int, month: String, date: String, year: String) {
        setLoading(true)
        disposables.add(reportService.getAttendanceReportByChildId(userId, month, date, year)
            .applySchedulers(schedulerProvider!!)
            .subscribe(ChildAttendanceSuccessConsumer<ScoreResponse>(this), ChildAttendanceErrorConsumer<Throwable>(this)))
    }

    // loads the assignment report of a child for a date
    fun getChildAssignmentReport(userId: Int, month: String, date: String, year: String) {
        setLoading(true)
        disposables.add(reportService.getAssignmentPercentageByChildId(userId, month, date, year)
            .applySchedulers(schedulerProvider!!)
            .subscribe(ChildAssignmentSuccessConsumer<AssignmentResponse>(this), ChildAssignmentErrorConsumer<Throwable>(this)))
    }

    // loads the class test report of a child for a date
    fun getChildTestReport(userId: String, date: String) {
        setLoading(true)
        disposables.add(reportService.getFeeManagementReport(userId, date)
            .applySchedulers(schedulerProvider!!)
            .subscribe(ChildTestSuccessConsumer<ResultResponse>(this), ChildTestErrorConsumer<Throwable>(this)))
    }
}
