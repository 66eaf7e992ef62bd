package app.benchmark.question

import com.brasaren.vpsjangipur.ui.mibt.BenchmarkActivity

/**
 * The dialog is dismissed before the activity finishes so it is not left attached to a closing
 * window.
 */
class DismissAndFinish(private val activity: BenchmarkActivity) : (d.c.a.a) -> Unit {
    override fun invoke(dialog: d.c.a.a) {
        dialog.dismiss()
        activity.finish()
    }
}
