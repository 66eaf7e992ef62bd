/*
 * Dialog callback that ignores the dialog and selected indices and passes the chosen month labels
 * to the payment activity's onMonthsSelected.
 */
package app.fees

import com.afollestad.materialdialogs.MaterialDialog
import com.brasaren.vpsjangipur.ui.newadmission.AdmissionPaymentActivity

class MonthSelectLambda(val caller: AdmissionPaymentActivity)
    : (MaterialDialog, IntArray, List<String>) -> Unit {

    override fun invoke(p1: MaterialDialog, p2: IntArray, month: List<String>) {
        caller.onMonthsSelected(month)
    }
}
