/*
 * Runs on Anko's background thread: computes the score from QuizCache, then posts a
 * SubmitResultHandler carrying that result back to the UI thread.
 */
package app.gartavio.questionbank.handlers

import com.brasaren.vpsjangipur.ui.gartavio.questionbank.RandomQuestionActivity
import app.assessment.QuizCache
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

class AssessmentSubmitAction(val activity: RandomQuestionActivity) : (AnkoAsyncContext<RandomQuestionActivity>) -> Unit {
    override fun invoke(asyncContext: AnkoAsyncContext<RandomQuestionActivity>) {
        val result = QuizCache.computeScore()
        asyncContext.uiThread(SubmitResultHandler(this, result))
    }
}
