/*
 * Puts the answer-submission reply in responseLiveData and clears loading. On error it nulls
 * responseLiveData, clears loading and stores the message id as the status code.
 */
package app.contest.dialog

import okhttp3.ResponseBody

class ScoreResponseListener (private val viewModel : ContestViewModel) :
    ContestCallbacks.ResponseListener
{
    override fun onResponse(response : ResponseBody) {
        viewModel.responseLiveData.value = response
        viewModel. setLoading(false)
    }

    override fun showMessage(messageRes : Int) {
        viewModel.responseLiveData.value = null
        viewModel.setLoading(false)
        viewModel.setErrorCode(messageRes)
    }

}
