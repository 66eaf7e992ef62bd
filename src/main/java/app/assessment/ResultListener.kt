/*
 * Passes result-posting outcomes to the view model: a success stores the body in errorLiveData and
 * ends loading, while a failure sets errorLiveData to null, ends loading and posts the code.
 */
package app.assessment

import okhttp3.ResponseBody

internal class ResultListener(private val assessmentViewModel: AssessmentViewModel) : AssessmentView.BodyListener {

        override fun onBody(result: ResponseBody) {
            assessmentViewModel.errorLiveData.value = result
            assessmentViewModel.postLoading(false)
        }

        override fun showMessage(code: Int) {
            assessmentViewModel.errorLiveData.value = null
            assessmentViewModel.postLoading(false)
            assessmentViewModel.postErrorCode(code)
        }
    }
