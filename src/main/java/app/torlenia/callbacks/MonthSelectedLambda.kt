package app.torlenia.callbacks

import com.brasaren.vpsjangipur.ui.torlenia.RecordPaymentActivity

// Multi-choice callback: hands the picked months back to the payment screen.
class MonthSelectedLambda(private val activity: RecordPaymentActivity):
    ((com.afollestad.materialdialogs.MaterialDialog, IntArray, List<String>) -> Unit) {
    /**
     * Only the month labels reach the payment screen; the dialog and the picked indices are
     * ignored, so order and duplicates follow the list as given.
     */
    override fun invoke(dialog: com.afollestad.materialdialogs.MaterialDialog, indices: IntArray, month: List<String>) {
            activity.addSelectedMonths(activity, month)
    }
}
