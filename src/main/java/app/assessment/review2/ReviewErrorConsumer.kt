/*
 * Logs a failed fetch, clears loading and posts null, which the fragment's observer turns into the
 * error message.
 */
package app.assessment.review2

import io.reactivex.functions.Consumer

class ReviewErrorConsumer(private val viewModel: AssessmentReviewViewModel) :
    Consumer<Throwable> {
  override fun accept(t: Throwable) {
    timber.log.Timber.e(t)
    viewModel.loading.value = false
    viewModel.answersLiveData.value = null
  }
}
