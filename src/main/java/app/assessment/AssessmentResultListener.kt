/*
 * Does the same as AssessmentResultDelegate: it stores each summary result in summaryLiveData and
 * ends loading, or on failure sets it to null, ends loading and posts the error code.
 */
package app.assessment

import app.assessment3.AssessmentResponse

internal class AssessmentResultListener(private val assessmentViewModel: AssessmentViewModel) : AssessmentView.SummaryListener {

        override fun onSummary(result: AssessmentResponse) {
            assessmentViewModel.summaryLiveData.value = result
            assessmentViewModel.postLoading(false)
        }

        override fun showMessage(code: Int) {
            assessmentViewModel.summaryLiveData.value = null
            assessmentViewModel.postLoading(false)
            assessmentViewModel.postErrorCode(code)
        }

    }
