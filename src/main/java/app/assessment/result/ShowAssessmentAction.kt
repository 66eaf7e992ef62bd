/*
 * Callback that ends the processing state, starts the timer display and places an
 * MtfQuestionFragment, built from the question and option lists, into the assessment container.
 */
package app.assessment.result

import androidx.fragment.app.commit
import app.assessment.question.MtfQuestionFragment as QuestionFragment
import app.assessment3.Assessment
import com.brasaren.vpsjangipur.R
import com.brasaren.vpsjangipur.ui.communication.assessment.CommunicationAssessmentActivity

class ShowAssessmentAction(
    private val owner: CommunicationAssessmentActivity,
    private val assessment: Pair<ArrayList<Assessment.Question>, ArrayList<Assessment.Question.Option>>
) : Function1<CommunicationAssessmentActivity, Unit> {
    override fun invoke(it: CommunicationAssessmentActivity) {
        owner.isProcessing(false)
        owner.showTimer()
        // The fragment-ktx commit wraps the replace in one transaction. Replace removes whatever
        // fragment the container already held, so repeated calls leave only the latest question
        // fragment.
        owner.supportFragmentManager.commit {
            replace(
                R.id.assessment_container,
                QuestionFragment.newInstance(assessment)
            )
        }
    }
}
