/*
 * Puts the tracking reply in reportLiveData and clears loading. On error it nulls reportLiveData,
 * clears loading and stores the message id as the status code.
 */
package app.contest.dialog

import okhttp3.ResponseBody

class ReportResponseListener (private val viewModel : ContestViewModel) :
    ContestCallbacks.ResponseListener {
    override fun onResponse(response : ResponseBody) {
        viewModel.reportLiveData.value = response
        viewModel. setLoading(false)
    }

    override fun showMessage(messageRes : Int) {
        viewModel.reportLiveData.value = null
        viewModel.setLoading(false)
        viewModel.setErrorCode(messageRes)
    }
}
