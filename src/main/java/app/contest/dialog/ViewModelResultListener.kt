/*
 * Puts the loaded contest questions in resultLiveData and clears loading. On error it nulls
 * resultLiveData, clears loading and stores the message id as the status code.
 */
package app.contest.dialog

import app.assessment3.AssessmentResponses

class ViewModelResultListener(private val viewModel : ContestViewModel) :
    ContestCallbacks.ResultListener {
    override fun showMessage(messageRes : Int)
    {
        viewModel.resultLiveData.value = null
        viewModel.setLoading(false)
        viewModel.setErrorCode(messageRes)
    }

    override fun onResult(result : AssessmentResponses) {
        viewModel.resultLiveData.value = result
        viewModel. setLoading(false)
    }
}
