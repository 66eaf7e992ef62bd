/*
 * Routes post-completion question results to the view model: a report goes to reportLiveData and
 * loading ends, while a failure clears reportLiveData, ends loading and posts the resource id.
 */
package app.assessment

import app.assessment3.AssessmentResponses

internal class ViewModelCallback(private val assessmentViewModel: AssessmentViewModel) : AssessmentView.ReportListener {

        override fun onReport(result: AssessmentResponses) {
            assessmentViewModel.reportLiveData.value = result
            assessmentViewModel.postLoading(false)
        }

        override fun showMessage(resId: Int) {
            assessmentViewModel.reportLiveData.value = null
            assessmentViewModel.postLoading(false)
            assessmentViewModel.postErrorCode(resId)
        }
    }
