/*
 * A Retrofit interface for the quiz backend. It posts a finished GameSession for a SubmitResponse
 * and fetches a contest's questions by user, session and question path segments. A single
 * ServiceFactory instance, exposed as serviceFactory, supplies the implementation.
 */
package quiz

import app.assessment3.Assessment
import app.quiz.answer.GameSession
import app.quiz.answer.submit.SubmitResponse
import app.ui.LazyRetrofitService
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface QuizService {
    @POST("games_section/BookfairGamesController/postUserAnswers")
    fun sendAnswer(@Body gameSession: GameSession): Observable<SubmitResponse>

    /**
     * QuizViewModel passes its gameId as the questionId path segment.
     */
    @GET("games_section/BookfairGamesController/getQuestionsByUSGId/{userId}/{sessionId}/{questionId}")
    fun getQuestion(
        @Path("userId") userId: String,
        @Path("sessionId") sessionId: String,
        @Path("questionId") questionId: String
    ): Observable<Assessment.ResponseContest>

    companion object {
        val serviceFactory = ServiceFactory.instance
    }

    class ServiceFactory :
        LazyRetrofitService<QuizService>("https://api.example/flaskapp/", QuizService::class.java) {
        companion object {
            val instance = ServiceFactory()

        }
    }
}
