package app.assessment.result

import com.brasaren.vpsjangipur.ui.communication.assessment.CommunicationAssessmentActivity

/**
 * Dialog callback that closes the host activity first and then dismisses the dialog that triggered
 * it.
 */
class FinishActivityDismissAction constructor(private val activity: CommunicationAssessmentActivity) : (d.c.a.a) -> Unit {
  override fun invoke(dialog: d.c.a.a) {
    activity.finish()
    dialog.dismiss()
  }
}
