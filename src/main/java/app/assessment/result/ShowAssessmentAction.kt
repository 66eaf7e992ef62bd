package app.assessment.result

import androidx.fragment.app.commit
import app.assessment.question.QuestionFragment
import app.assessment3.Assessment
import com.brasaren.vpsjangipur.R
import com.brasaren.vpsjangipur.ui.communication.assessment.CommunicationAssessmentActivity

class ShowAssessmentAction(
    private val owner: CommunicationAssessmentActivity,
    private val assessment: Pair<List<Assessment.Question>, List<Assessment.Question2>>
) : Function1<CommunicationAssessmentActivity, Unit> {
    override fun invoke(it: CommunicationAssessmentActivity) {
        owner.isProcessing(false)
        owner.startTimer()
        owner.supportFragmentManager.commit {
            replace(
                R.id.assessment_container,
                QuestionFragment.newInstance(assessment)
            )
        }
    }
}
