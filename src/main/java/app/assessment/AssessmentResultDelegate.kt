/*
 * Connects a summary request to the view model: a result is stored in summaryLiveData and loading
 * ends, while a failure clears the stored summary, ends loading and posts the message id.
 */
package app.assessment

import app.assessment3.AssessmentResponse

internal class AssessmentResultDelegate(private val assessmentViewModel: AssessmentViewModel) : AssessmentView.SummaryListener {

        override fun onSummary(result: AssessmentResponse) {
            assessmentViewModel.summaryLiveData.value = result
            assessmentViewModel.postLoading(false)
        }

        override fun showMessage(resId: Int) {
            assessmentViewModel.summaryLiveData.value = null
            assessmentViewModel.postLoading(false)
            assessmentViewModel.postErrorCode(resId)
        }
    }
