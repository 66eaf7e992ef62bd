/*
 * Checks an ordering attempt on an Anko background task and hands the result to
 * CorrectAnswerResultHandler on the main thread.
 */
package app.assessment.dialog

import app.assessment3.Assessment
import com.brasaren.vpsjangipur.ui.assessment.AssessmentActivity
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

class AttemptOrderAction(
        val activity : AssessmentActivity,
        private val attempts : List<Assessment.Question.Option>) : (AnkoAsyncContext<AssessmentActivity>) -> Unit {
    override fun invoke(task : AnkoAsyncContext<AssessmentActivity>) {
        // The attempt is correct when every option comes strictly before the next one
        val correct = attempts
                .zip(attempts.drop(1))
                .all { (a, b) -> a.sequenceId < b.sequenceId }
        val result = Assessment.Result(if (correct) 1 else 0, 0, 0, 1)
        task.uiThread(CorrectAnswerResultHandler(this, result))
    }
}
