package app.torlenia.callbacks

import com.brasaren.vpsjangipur.ui.torlenia.RecordPaymentActivity

class FinishDialogLambda(private val activity: RecordPaymentActivity): ((d.c.a.a) -> Unit) {
    override fun invoke(dialog: d.c.a.a) {
            // The activity is finished before the dialog is dismissed, so this callback both
            // closes the dialog and leaves the screen.
            activity.finish()
        dialog.dismiss()
    }
}
