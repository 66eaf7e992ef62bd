/*
 * Runs on the main thread after CompareAnswersAction: turns off the activity's processing state,
 * then hands the computed score to onScoreReceived.
 */
package app.assessment.dialog

import app.assessment3.Assessment
import com.brasaren.vpsjangipur.ui.assessment.AssessmentActivity

class ScoreResultHandler(
        private val parent : CompareAnswersAction,
        private val result : Assessment.Result) : (AssessmentActivity) -> Unit {
    override fun invoke(it : AssessmentActivity) {
        parent.activity.isProcessing(false)
        parent.activity.onScoreReceived(result)
    }
}
