/*
 * Runs on the UI thread once scoring finishes: clears the processing state, hides the timer,
 * description and submit controls, and schedules AssessmentResultJobService with the elapsed time
 * and percentage. It then swaps the question pager for a SummaryFragment built from the result. It
 * acts on the activity held by the parent action, not on the invoke parameter.
 */
package app.gartavio.questionbank.handlers

import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import app.assessment.review.SummaryFragment
import app.assessment3.Assessment
import app.util.hide
import app.util.show
import com.brasaren.vpsjangipur.R
import com.brasaren.vpsjangipur.ui.assessment.services.AssessmentResultJobService
import com.brasaren.vpsjangipur.ui.gartavio.questionbank.RandomQuestionActivity
import org.jetbrains.anko.find

class SubmitResultHandler (
        private val parentAction: AssessmentSubmitAction,
        private val result: Assessment.Result
) : (RandomQuestionActivity) -> Unit {

    override fun invoke(it: RandomQuestionActivity) {
        val questionsActivity = parentAction.activity
        questionsActivity.isProcessing(false)
        questionsActivity.findViewById<TextView>(R.id.assessmentTimer).hide()
        questionsActivity.findViewById<ImageButton>(R.id.assessmentDesc).hide()
        questionsActivity.findViewById<TextView>(R.id.assessmentSubmit).hide()
        // The same elapsedSeconds goes to the job and to the summary below, so both report one
        // duration.
        AssessmentResultJobService.schedule(questionsActivity, 0, 0, 0,
                questionsActivity.elapsedSeconds, result.percentage)

        questionsActivity.findViewById<View>(R.id.swipeQuestion).hide()
        // Show the summary in place of the question pager
        questionsActivity.find<View>(R.id.assessment_container).show()
        val assessmentSummary = SummaryFragment.newInstance(null, result, questionsActivity.elapsedSeconds)
        val transaction = questionsActivity.supportFragmentManager.beginTransaction()
        transaction.replace(R.id.assessment_container, assessmentSummary)
        // commit schedules the replace rather than running it at once; afterwards the summary is
        // the only fragment in assessment_container.
        transaction.commit()
    }
}
