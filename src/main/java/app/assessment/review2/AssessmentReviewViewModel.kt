/*
 * Fetches a student's answers for one assessment and publishes them on answersLiveData.
 * getQuestionAnswers sets loading, runs the service call through ViewUtils2.toAsync with the
 * scheduler and adds the subscription to disposables. The two consumers then clear loading and
 * post the response, or null on failure.
 */
package app.assessment.review2

import androidx.lifecycle.MutableLiveData
import app.assignment.data.questions.QuestionListResponse
import app.core.viewmodel.BaseViewModel
import app.scheduler.AppSchedulerProvider
import app.scheduler.SchedulerProvider
import app.util.ViewUtils2

class AssessmentReviewViewModel : BaseViewModel() {

  val scheduler : SchedulerProvider = AppSchedulerProvider()
  val reviewService : AssessmentService = AssessmentService.getService()

  val answersLiveData = MutableLiveData<QuestionListResponse>()

  fun getQuestionAnswers(userId : String, assessmentId : String) {
    setLoading(true)
    ViewUtils2.registerTo(
        ViewUtils2.toAsync(
            reviewService.getAssessmentQuestionAndAnswer(userId, assessmentId),
            scheduler
        ).subscribe(ReviewSuccessConsumer(this), ReviewErrorConsumer(this)),
        disposables
    )
  }

}
