package app.contest.dialog

import u.l0

class ReportResponseListener (private val viewModel : ContestViewModel) :
    ContestCallbacks.ResponseListener {
    override fun onResponse(response : l0) {
        viewModel.reportLiveData.value = response
        viewModel. setLoading(false)
    }

    override fun showMessage(messageRes : Int) {
        // An error posts null to reportLiveData, so its observers must handle null.
        viewModel.reportLiveData.value = null
        viewModel.setLoading(false)
        viewModel.setErrorCode(messageRes)
    }
}
