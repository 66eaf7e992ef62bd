/*
 * Dialog callback that finishes the assessment activity, then dismisses the dialog that invoked
 * it.
 */
package app.assessment.dialog

import com.brasaren.vpsjangipur.ui.assessment.AssessmentActivity

class FinishActivityAction(private val activity : AssessmentActivity) : ((com.afollestad.materialdialogs.MaterialDialog) -> Unit) {
    override fun invoke(it : com.afollestad.materialdialogs.MaterialDialog) {
        activity.finish()
        it.dismiss()
    }
}
