package app.report

import app.quiz.metric.response.SubmitResult

/**
 * Class makes update to MutableLiveData when the batch report response is fetched.
 *
 */
class BatchAssignmentSuccessConsumer<in T>(
    private val viewModel: ReportViewModel) :
    io.reactivex.functions.Consumer<Any> {

    /**
     * Casts to SubmitResult and throws ClassCastException on any other type. Clears loading, then
     * publishes to batchAttendanceReport.
     */
    @Throws(Exception::class)
    override fun accept(response:Any) {

        val attendanceReport = response as SubmitResult
        viewModel.setLoading(false)
        viewModel.batchAttendanceReport.value = attendanceReport
    }
}
