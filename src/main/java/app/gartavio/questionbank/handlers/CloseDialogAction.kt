/*
 * Dialog button callback that only dismisses the dialog it receives.
 */
package app.gartavio.questionbank.handlers

import com.afollestad.materialdialogs.MaterialDialog

object CloseDialogAction : (MaterialDialog) -> Unit {
    override fun invoke(dialog: MaterialDialog) = dialog.dismiss()
}
