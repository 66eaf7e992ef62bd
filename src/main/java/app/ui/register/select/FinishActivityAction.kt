/*
 * Dialog callback that ignores the dialog and calls finishAffinity on the owning activity, closing
 * it with the activities below it that share its affinity.
 */
package app.ui.register.select

import android.app.Activity
import com.afollestad.materialdialogs.MaterialDialog

class FinishActivityAction(private val owner: Activity) : (MaterialDialog) -> Unit {
    override fun invoke(dialog: MaterialDialog) {
        owner.finishAffinity()
    }
}
