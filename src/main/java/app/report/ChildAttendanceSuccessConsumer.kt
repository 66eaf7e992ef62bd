package app.report

import app.teacher.assignment.score.ScoreResponse

/**
 * Class makes update to MutableLiveData when the child report response is fetched.
 *
 */
class ChildAttendanceSuccessConsumer<in T>(
    private val viewModel: ReportViewModel) :
    io.reactivex.functions.Consumer<Any> {

    /**
     * Casts to AssignmentResponse and throws ClassCastException on any other type. Clears loading,
     * then publishes to childAttendanceReport.
     */
    @Throws(Exception::class)
    override fun accept(response:Any) {

        val attendanceReport = response as ScoreResponse
        viewModel.setLoading(false)
        viewModel.childAttendanceReport.value = attendanceReport
    }
}
