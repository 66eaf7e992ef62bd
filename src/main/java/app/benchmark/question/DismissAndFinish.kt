/*
 * Dialog callback that dismisses the given MaterialDialog and then finishes the BenchmarkActivity
 * it was built with.
 */
package app.benchmark.question

import com.brasaren.vpsjangipur.ui.mibt.BenchmarkActivity

class DismissAndFinish(private val activity: BenchmarkActivity) : (com.afollestad.materialdialogs.MaterialDialog) -> Unit {
    override fun invoke(dialog: com.afollestad.materialdialogs.MaterialDialog) {
        dialog.dismiss()
        activity.finish()
    }
}
