/*
 * A MaterialDialog callback that finishes the given assessment activity first and then dismisses
 * the dialog that fired it.
 */
package app.writing.assessment

import com.brasaren.vpsjangipur.ui.communication.writing.WritingAssessmentActivity

class FinishActivityDialogAction(private val activity: WritingAssessmentActivity): Function1<com.afollestad.materialdialogs.MaterialDialog, Unit> {

    override fun invoke(dialog: com.afollestad.materialdialogs.MaterialDialog) {
        activity.finish()
        dialog.dismiss()
    }

}
