/*
 * Scores the given questions against the correct options through QuizCache on an Anko background
 * task, then passes the result to ScoreResultHandler on the main thread.
 */
package app.assessment.dialog

import app.assessment3.Assessment
import app.assessment.QuizCache
import com.brasaren.vpsjangipur.ui.assessment.AssessmentActivity
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

class CompareAnswersAction(
        val activity : AssessmentActivity,
        private val answers : List<Assessment.Question>,
        private val correctAnswers : List<Assessment.Question.Option>)
    : (AnkoAsyncContext<AssessmentActivity>) -> Unit {
    override fun invoke(task : AnkoAsyncContext<AssessmentActivity>) {
        val result = QuizCache.scoreAttempts(answers, correctAnswers)
        // Anko's uiThread runs the handler only while the activity is still referenced.
        task.uiThread(ScoreResultHandler(this, result))
    }
}
