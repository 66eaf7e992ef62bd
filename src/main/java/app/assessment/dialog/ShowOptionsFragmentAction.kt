/*
 * Stops the activity's processing state, starts its timer and swaps a RearrangeOptionsFragment
 * holding the options into the assessment container. The property named fragment is the activity
 * itself, and invoke ignores its argument in favour of that property; the top-level helper just
 * calls invoke with the same activity.
 */
package app.assessment.dialog

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.assessment.question.RearrangeOptionsFragment
import app.assessment3.Assessment
import com.brasaren.vpsjangipur.R
import com.brasaren.vpsjangipur.ui.assessment.AssessmentActivity

class ShowOptionsFragmentAction(
        private val fragment : AssessmentActivity,
        private val options : List<Assessment.Question.Option>) : (AssessmentActivity) -> Unit {
    override fun invoke(it : AssessmentActivity) {
        fragment.isProcessing(false)
        fragment.startTimer()
        val list = options as ArrayList<Assessment.Question.Option>
        val optionsFragment : Fragment = RearrangeOptionsFragment()
        val bundle = Bundle()
        // The new fragment receives the options only through its arguments bundle, under this key.
        bundle.putParcelableArrayList("bundle_key_question_options", list)
        optionsFragment.arguments = bundle
        val transaction = fragment.supportFragmentManager.beginTransaction()
        transaction.replace(R.id.assessment_container, optionsFragment)
        transaction.commit()
    }
}

/** Shows [options] to be put in order in the assessment's container. */
fun showOptionsFragment(activity: AssessmentActivity, options: List<Assessment.Question.Option>) =
        ShowOptionsFragmentAction(activity, options).invoke(activity)
