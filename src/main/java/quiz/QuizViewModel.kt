/*
 * Runs the quiz network calls and exposes their results as LiveData: getQuestions fills
 * contestResult and sendAnswer fills answerResult. Both calls use the app scheduler provider and
 * add their subscriptions to disposables, which are released with the view model.
 */
package quiz

import androidx.lifecycle.MutableLiveData
import app.assessment3.Assessment
import app.assessment3.AssessmentResponses
import app.core.viewmodel.BaseViewModel
import app.quiz.answer.GameSession
import app.quiz.answer.submit.SubmitResponse
import app.scheduler.AppSchedulerProvider
import app.scheduler.SchedulerProvider
import app.util.addTo
import app.util.applySchedulers
import io.reactivex.functions.Consumer

class QuizViewModel : BaseViewModel() {
    private val disposables12: SchedulerProvider = AppSchedulerProvider()
    private val quizService: QuizService = QuizService.serviceFactory.getService()

    val contestResult = MutableLiveData<AssessmentResponses?>()
    val answerResult = MutableLiveData<SubmitResponse>()

    /**
     * ContestTimer calls this when time runs out.
     */
    fun sendAnswer(request: GameSession) {
        quizService.sendAnswer(request).applySchedulers(disposables12).subscribe(Consumer {
            answerResult.value = it
        }, Consumer {
            it.printStackTrace()
            answerResult.value = null
        }).addTo(disposables)

    }

    /** Loads the questions of the user's game session into [contestResult]. */
    fun getQuestions(userId: String, sessionId: String, gameId: String) {
        // Success goes to QuestionsConsumer, which posts only for a non-empty list, and failure
        // goes to ErrorConsumer, which posts null.
        quizService.getQuestion(userId, sessionId, gameId).applySchedulers(disposables12)
            .subscribe(QuestionsConsumer<Assessment.ResponseContest>(this), ErrorConsumer<Throwable>(this))
            .addTo(disposables)
    }
}
