package app.report

import app.quiz.metric.response.SubmitResult

/**
 * Class makes update to MutableLiveData when the batch report response is fetched.
 *
 */
class BatchAttendanceSuccessConsumer<in T>(
    private val viewModel: ReportViewModel) :
    io.reactivex.functions.Consumer<Any> {

    /**
     * Casts to SubmitResult and throws ClassCastException on any other type. Clears loading, then
     * publishes to batchAssignmentReport.
     */
    @Throws(Exception::class)
    override fun accept(response:Any) {

        val attendanceReport = response as SubmitResult
        viewModel.setLoading(false)
        viewModel.batchAssignmentReport.value = attendanceReport
    }
}
