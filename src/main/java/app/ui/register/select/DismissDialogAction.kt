/*
 * Stateless dialog callback that only dismisses the dialog it receives.
 */
package app.ui.register.select

import com.afollestad.materialdialogs.MaterialDialog

object DismissDialogAction : (MaterialDialog) -> Unit {
    override fun invoke(dialog: MaterialDialog) {
        dialog.dismiss()
    }
}
