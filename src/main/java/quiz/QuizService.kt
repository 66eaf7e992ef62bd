package quiz

import app.assessment3.Assessment
import app.quiz.answer.GameSession
import app.quiz.answer.submit.SubmitResponse
import app.ui.LazyRetrofitService
import r.c.j
import z.o0.a
import z.o0.e
import z.o0.m
import z.o0.q_2

interface QuizService {
    /**
     * The whole game session is sent as the request body.
     */
    @m("games_section/BookfairGamesController/postUserAnswers")
    fun sendAnswer(@a gameSession: GameSession): j<SubmitResponse>

    /**
     * Each parameter fills the path placeholder of the same name.
     */
    @e("games_section/BookfairGamesController/getQuestionsByUSGId/{userId}/{sessionId}/{questionId}")
    fun getQuestion(
        @q_2("userId") userId: String,
        @q_2("sessionId") sessionId: String,
        @q_2("questionId") questionId: String
    ): j<Assessment.ResponseContest>

    companion object {
        val serviceFactory = ServiceFactory.instance
    }

    class ServiceFactory :
        LazyRetrofitService<QuizService>("https://api.example/flaskapp/", QuizService::class.java) {
        companion object {
            /**
             * One shared factory, bound to this base URL, serves every caller.
             */
            val instance = ServiceFactory()

        }
    }
}
