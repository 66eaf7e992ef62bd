package app.assessment.dialog

import app.assessment.dialog.question.ResultFragment
import com.brasaren.vpsjangipur.R
import com.brasaren.vpsjangipur.ui.assessment.AssessmentActivity

class ShowResultFragmentAction(
        private val fragment : AssessmentActivity,
        private val pair : Pair<*, *>) : (AssessmentActivity) -> Unit {
    override fun invoke(it : AssessmentActivity) {
        fragment.isProcessing(false)
        fragment.startTimer()
        val resultFragment = ResultFragment.newInstance(pair)
        val transaction = fragment.supportFragmentManager.beginTransaction()
        transaction.replace(R.id.assessment_container, resultFragment)
        transaction.commit()
    }
}
