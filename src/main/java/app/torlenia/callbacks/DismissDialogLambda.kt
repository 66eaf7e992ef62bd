/*
 * Stateless singleton dialog callback that only dismisses the dialog it receives.
 */
package app.torlenia.callbacks

object DismissDialogLambda: ((com.afollestad.materialdialogs.MaterialDialog) -> Unit) {
    override fun invoke(dialog: com.afollestad.materialdialogs.MaterialDialog) {
        dialog.dismiss()
    }
}
