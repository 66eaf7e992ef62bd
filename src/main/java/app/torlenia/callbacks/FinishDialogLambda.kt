/*
 * Dialog callback that ends the payment screen and dismisses the dialog.
 */
package app.torlenia.callbacks

import com.brasaren.vpsjangipur.ui.torlenia.RecordPaymentActivity

class FinishDialogLambda(private val activity: RecordPaymentActivity): ((com.afollestad.materialdialogs.MaterialDialog) -> Unit) {
    override fun invoke(dialog: com.afollestad.materialdialogs.MaterialDialog) {
            // The activity is finished first, then the dialog is dismissed.
            activity.finish()
        dialog.dismiss()
    }
}
