/*
 * Dialog callback that finishes the given assessment activity and then dismisses the dialog it
 * receives. It keeps a reference to that activity for as long as the callback itself is held.
 */
package app.assessment.result

import com.afollestad.materialdialogs.MaterialDialog
import com.brasaren.vpsjangipur.ui.communication.assessment.AssessmentCommunicationActivity

class DismissAndFinishAction(private val activity: AssessmentCommunicationActivity) : Function1<MaterialDialog, Unit> {
    override fun invoke(it: MaterialDialog) {
        activity.finish()
        it.dismiss()
    }
}
