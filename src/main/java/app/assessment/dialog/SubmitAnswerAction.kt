/*
 * Asks QuizCache for a score, passing it nothing, on an Anko background task, and hands the result
 * to SubmitResultHandler on the main thread.
 */
package app.assessment.dialog

import com.brasaren.vpsjangipur.ui.assessment.AssessmentActivity
import app.assessment.QuizCache
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

class SubmitAnswerAction(
        val activity : AssessmentActivity) : (AnkoAsyncContext<AssessmentActivity>) -> Unit {
    override fun invoke(task : AnkoAsyncContext<AssessmentActivity>) {
        val result = QuizCache.computeScore()
        task.uiThread(SubmitResultHandler(this, result))
    }
}
