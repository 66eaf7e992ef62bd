/*
 * Click listener that opens the communication assessment screen for the fragment's module level,
 * passed as text; nothing happens if the fragment is not attached to an activity.
 */
package app.mail.ui

import android.view.View
import com.brasaren.vpsjangipur.ui.communication.assessment.AssessmentCommunicationActivity

class AssessmentClickListener(
        private val fragment: ModuleDetailFragment
) : View.OnClickListener {
    override fun onClick(view: View?) {
        fragment.activity?.let {
            val activity = fragment.activity!!
            val levelModule = fragment.levelModule
            it.startActivity(
                    AssessmentCommunicationActivity.createIntent(activity, levelModule.level.toString())
            )
        }
    }
}
