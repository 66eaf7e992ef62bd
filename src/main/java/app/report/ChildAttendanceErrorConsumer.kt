/*
 * Casts the error to Throwable, logs it, ends loading and sets childAttendanceReport to null.
 */
package app.report

class ChildAttendanceErrorConsumer<in T>(
    private val viewModel: ReportViewModel) :
    io.reactivex.functions.Consumer<Any> {
    override fun accept(error: Any) {

        timber.log.Timber.e((error as Throwable))
        viewModel.setLoading(false)
        viewModel.childAttendanceReport.value = null
    }
}
