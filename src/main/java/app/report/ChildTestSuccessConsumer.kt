package app.report

import app.teacher.result.model.ResultResponse

/**
 * Class makes update to MutableLiveData when the child test report response is fetched.
 *
 */
class ChildTestSuccessConsumer<in T>(
    private val viewModel: ReportViewModel) :
    io.reactivex.functions.Consumer<Any> {

    /**
     * Casts to ResultResponse and throws ClassCastException on any other type. Clears loading,
     * then publishes to childTestReport.
     */
    @Throws(Exception::class)
    override fun accept(response:Any) {

        val testReport = response as ResultResponse
        viewModel.setLoading(false)
        viewModel.childTestReport.value = testReport
    }
}
