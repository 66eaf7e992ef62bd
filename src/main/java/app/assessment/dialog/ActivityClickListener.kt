/*
 * Opens the assessment passage dialog for the bound activity, passing its current response,
 * whenever the listened view is clicked.
 */
package app.assessment.dialog

import android.view.View
import app.assessment.question.AssessmentPassageDialog
import com.brasaren.vpsjangipur.ui.assessment.AssessmentActivity

class ActivityClickListener(
        private val activity : AssessmentActivity
) : View.OnClickListener {
    override fun onClick(view : View) {
        AssessmentPassageDialog.show(activity, activity.response)
    }
}
