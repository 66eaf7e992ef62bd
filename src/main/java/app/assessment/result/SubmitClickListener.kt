/*
 * Click handler that opens AssessmentPassageDialog for the activity, passing its currentAnswer as
 * read at click time rather than when the listener was built.
 */
package app.assessment.result

import android.view.View
import app.assessment.question.AssessmentPassageDialog
import com.brasaren.vpsjangipur.ui.communication.assessment.CommunicationAssessmentActivity

class SubmitClickListener(private val activity: CommunicationAssessmentActivity) :
    View.OnClickListener {
    override fun onClick(v: View) {
        AssessmentPassageDialog.show(
            activity,
            activity.currentAnswer
        )
    }
}
