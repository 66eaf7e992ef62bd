package app.report

import app.teacher.assignment.model.AssignmentResponse

/**
 * Class makes update to MutableLiveData when the child report response is fetched.
 *
 */
class ChildAssignmentSuccessConsumer<in T>(
    private val viewModel: ReportViewModel) :
    io.reactivex.functions.Consumer<Any> {

    /**
     * Casts to ScoreResponse and throws ClassCastException on any other type. Clears loading, then
     * publishes to childAssignmentReport.
     */
    @Throws(Exception::class)
    override fun accept(response:Any) {

        val assignmentReport = response as AssignmentResponse
        viewModel.setLoading(false)
        viewModel.childAssignmentReport.value = assignmentReport
    }
}
