/*
 * A stateless singleton MaterialDialog callback that only dismisses the dialog it is passed.
 */
package app.writing.assessment

object DismissDialogAction : Function1<com.afollestad.materialdialogs.MaterialDialog, Unit> {
    override fun invoke(dialog: com.afollestad.materialdialogs.MaterialDialog) {
        dialog.dismiss()
    }
} // DismissDialogAction
