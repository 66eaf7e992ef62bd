/*
 * Follows the same flow as the single-score action. The difference is that it scores the supplied
 * questions against the supplied chosen options through QuizCache.scoreAttempts, rather than using
 * the cached quiz state.
 */
package app.assessment.result

import app.assessment.QuizCache
import app.assessment3.Assessment
import com.brasaren.vpsjangipur.ui.communication.assessment.CommunicationAssessmentActivity
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

class LoadAssessmentsAction(
    private val activity: CommunicationAssessmentActivity,
    private val assessments: List<Assessment.Question>,
    private val answers: List<Assessment.Question.Option>
) :
    Function1<AnkoAsyncContext<CommunicationAssessmentActivity>, Unit> {
    override fun invoke(context: AnkoAsyncContext<CommunicationAssessmentActivity>) {
        val result = QuizCache.scoreAttempts(assessments, answers)
        // Anko's uiThread runs the block only while the activity held weakly by the async context
        // is still alive. Both calls touch views, so they must not run on the worker thread.
        context.uiThread {
            activity.isProcessing(false)
            activity.showResult(result)
        }
    }
}
