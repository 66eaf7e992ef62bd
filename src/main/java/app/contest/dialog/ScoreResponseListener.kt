package app.contest.dialog

import u.l0

class ScoreResponseListener (private val viewModel : ContestViewModel) :
    ContestCallbacks.ResponseListener
{
    override fun onResponse(response : l0) {
        viewModel.responseLiveData.value = response
        viewModel. setLoading(false)
    }

    override fun showMessage(messageRes : Int) {
        // An error posts null to responseLiveData, so its observers must handle null.
        viewModel.responseLiveData.value = null
        viewModel.setLoading(false)
        viewModel.setErrorCode(messageRes)
    }

}
