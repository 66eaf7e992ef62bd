/*
 * Declares the Retrofit GET that returns one assessment's questions with the student's answers,
 * taking both ids as path segments; the companion object supplies getService(), which the view
 * model uses.
 */
package app.assessment.review2

import app.assignment.data.questions.QuestionListResponse
import app.ui.LazyRetrofitService
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Path

interface AssessmentService {

  @GET("usercontentprogress/ContentProgress/getAssessmentQuestionAndAnswer/{userId}/{assessmentId}")
  fun getAssessmentQuestionAndAnswer(
    @Path("userId") userId: String,
    @Path("assessmentId") assessmentId: String
  ): Observable<QuestionListResponse>

  companion object : LazyRetrofitService<AssessmentService>(
      "http://api.example/flaskapp/",
      AssessmentService::class.java
  )

}
