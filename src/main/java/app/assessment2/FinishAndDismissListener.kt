/*
 * Dialog callback that finishes the given assessment activity, then dismisses the dialog it was
 * invoked with.
 */
package app.assessment2

import com.afollestad.materialdialogs.MaterialDialog
import com.brasaren.vpsjangipur.mocktest.StudentMockAssessmentActivity

class FinishAndDismissListener(private val homework: StudentMockAssessmentActivity) : (MaterialDialog) -> Unit{

    override fun invoke(dialog: MaterialDialog) {
        homework.finish()
        dialog.dismiss()
    }

}
