/*
 * A dialog callback that only dismisses the MaterialDialog it receives.
 */
package app.assistant.ui2

object DismissDialogAction : (com.afollestad.materialdialogs.MaterialDialog) -> Unit {
    override fun invoke(dialog: com.afollestad.materialdialogs.MaterialDialog) {
        dialog.dismiss()
    }
}
