/*
 * Stops processing, starts the timer and replaces the assessment container's content with an
 * MtfQuestionFragment built from the question and option lists; as with the options action, the
 * activity sits in the property named fragment.
 */
package app.assessment.dialog

import app.assessment.question.MtfQuestionFragment
import app.assessment3.Assessment
import com.brasaren.vpsjangipur.R
import com.brasaren.vpsjangipur.ui.assessment.AssessmentActivity

class ShowResultFragmentAction(
        private val fragment : AssessmentActivity,
        private val pair : Pair<ArrayList<Assessment.Question>, ArrayList<Assessment.Question.Option>>) : (AssessmentActivity) -> Unit {
    override fun invoke(it : AssessmentActivity) {
        fragment.isProcessing(false)
        fragment.startTimer()
        val resultFragment = MtfQuestionFragment.newInstance(pair)
        val transaction = fragment.supportFragmentManager.beginTransaction()
        transaction.replace(R.id.assessment_container, resultFragment)
        // commit schedules the transaction on the main thread's queue, so the new fragment appears
        // after invoke returns, not during it.
        transaction.commit()
    }
}

/** Shows the matching sets of [pair] in the assessment's container. */
fun showResultFragment(activity: AssessmentActivity, pair: Pair<ArrayList<Assessment.Question>, ArrayList<Assessment.Question.Option>>) =
        ShowResultFragmentAction(activity, pair).invoke(activity)
