/*
 * Passes submission outcomes to the view model: a response body is stored in bodyLiveData and
 * loading ends, while a failure sets it to null, ends loading and posts the error id.
 */
package app.assessment

import app.contest.dialog.ContestCallbacks
import okhttp3.ResponseBody

internal class ResponseListener(private val assessmentViewModel: AssessmentViewModel) : ContestCallbacks.ResponseListener {


        override fun onResponse(result: ResponseBody) {
            assessmentViewModel.bodyLiveData.value = result
            assessmentViewModel.postLoading(false)
        }

        override fun showMessage(error: Int) {
            assessmentViewModel.bodyLiveData.value = null
            assessmentViewModel.postLoading(false)
            assessmentViewModel.postErrorCode(error)
        }

    }
