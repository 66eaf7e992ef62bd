/*
 * Singleton dialog callback that only dismisses the MaterialDialog it receives.
 */
package app.contest.dialog

object DismissDialogAction : (com.afollestad.materialdialogs.MaterialDialog) -> Unit {
    override fun invoke(dialog: com.afollestad.materialdialogs.MaterialDialog) {
        dialog.dismiss()
    }
}
