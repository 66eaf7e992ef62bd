/*
 * Dialog action bound to one assessment activity. When invoked, it first finishes that activity
 * and then dismisses the dialog it was given.
 */
package app.assessment.result

import com.brasaren.vpsjangipur.ui.communication.assessment.CommunicationAssessmentActivity

class FinishActivityDismissAction constructor(private val activity: CommunicationAssessmentActivity) : (com.afollestad.materialdialogs.MaterialDialog) -> Unit {
  override fun invoke(dialog: com.afollestad.materialdialogs.MaterialDialog) {
    activity.finish()
    dialog.dismiss()
  }
}
