/*
 * Dialog callback that only dismisses the MaterialDialog it receives.
 */
package app.mail.ui

internal object CloseDialogAction : (com.afollestad.materialdialogs.MaterialDialog) -> Unit {
    override fun invoke(dialog: com.afollestad.materialdialogs.MaterialDialog) {
        dialog.dismiss()
    }
}
