/*
 * Implements a reusable function object that dismisses the MaterialDialog passed to it.
 */
package app.assessment2

import com.afollestad.materialdialogs.MaterialDialog

object DismissDialogAction : (MaterialDialog) -> Unit {
    override fun invoke(dialog: MaterialDialog) {
        dialog.dismiss()
    }
}
