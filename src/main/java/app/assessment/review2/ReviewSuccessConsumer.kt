/*
 * Handles a successful fetch: clears loading, then posts the response for the fragment's observer
 * to count and list.
 */
package app.assessment.review2

import app.assignment.data.questions.QuestionListResponse
import io.reactivex.functions.Consumer

class ReviewSuccessConsumer(private val viewModel: AssessmentReviewViewModel) :
    Consumer<QuestionListResponse> {
  override fun accept(t: QuestionListResponse) {
    viewModel.loading.value = false
    viewModel.answersLiveData.value = t
  }
}
