/*
 * Dialog callback that finishes the admission payment activity, then dismisses the dialog passed
 * to it.
 */
package app.fees

import com.afollestad.materialdialogs.MaterialDialog
import com.brasaren.vpsjangipur.ui.newadmission.AdmissionPaymentActivity

class FinishAndDismissLambda(val activity: AdmissionPaymentActivity)
    : (MaterialDialog) -> Unit {
    override fun invoke(p1: MaterialDialog) {
        activity.finish()
        p1.dismiss()
    }


}
