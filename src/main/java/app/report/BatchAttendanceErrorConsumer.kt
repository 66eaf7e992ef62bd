package app.report

class BatchAttendanceErrorConsumer<in T>(
    private val viewModel: ReportViewModel) :
    r.c.w.c<Any> {
    override fun accept(error: Any) {

        // Throws if error is not a Throwable. Clears loading and publishes null.
        a0.a.a.d_4.b((error as Throwable))
        viewModel.setLoading(false)
        viewModel.batchAssignmentReport.value = null
    }
}
