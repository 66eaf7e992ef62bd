/*
 * Delivers random-question feedback to the view model: a QuestionResponse goes to
 * feedbackLiveData, while a failure nulls it so no earlier result stays, ends loading and posts
 * the code.
 */
package app.assessment

import app.assessment3.QuestionResponse

internal class FeedbackResultListener(private val assessmentViewModel: AssessmentViewModel) : AssessmentView.FeedbackListener {

        override fun onFeedback(result: QuestionResponse) {
            assessmentViewModel.feedbackLiveData.value = result
            assessmentViewModel.postLoading(false)
        }

        override fun showMessage(code: Int) {
            assessmentViewModel.feedbackLiveData.value = null
            assessmentViewModel.postLoading(false)
            assessmentViewModel.postErrorCode(code)
        }
    }
