package app.report

import androidx.lifecycle.MutableLiveData
import app.core.viewmodel.BaseViewModel
import app.quiz.metric.response.SubmitResult
import app.teacher.assignment.model.AssignmentResponse
import app.teacher.assignment.score.ScoreResponse
import app.teacher.result.model.ResultResponse
import app.scheduler.AppSchedulerProvider
import app.scheduler.SchedulerProvider

/**
 * ViewModel class holding batch and child report data
 *
 */
class ReportViewModel: BaseViewModel() {

    /**
     * Declared nullable but always constructed here.
     */
    private val disposables: SchedulerProvider? = AppSchedulerProvider()

    // Using retrofit service to get the response back from server
    private val reportService: ReportApi = ReportApi.getService()

    // live data for attendance report of a batch group
    val batchAttendanceReport = MutableLiveData<SubmitResult>()

    // live data for assignment report of a batch group
    val batchAssignmentReport = MutableLiveData<SubmitResult>()

    // live data for assessment report of a batch group
    val batchAssessmentReport = MutableLiveData<SubmitResult>()

    /**
     * Holds AssignmentResponse, the type ChildAttendanceSuccessConsumer casts to. Change both
     * together.
     */
    val childAttendanceReport = MutableLiveData<AssignmentResponse>()

    /**
     * Holds ScoreResponse, the type ChildAssignmentSuccessConsumer casts to. Change both together.
     */
    val childAssignmentReport = MutableLiveData<ScoreResponse>()

    // live data for class test report of a particular child
    val childTestReport = MutableLiveData<ResultResponse>()

    init {
        MutableLiveData<Any>()
    }

    // updates the loading state of the base view model
    fun setLoading(isLoading: Boolean) {
        // Sets value directly, so callers must be on the main thread.
        loading.value = isLoading
    }
}
