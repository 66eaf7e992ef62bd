/*
 * Reusable dialog action that only dismisses the dialog passed to it.
 */
package app.assessment.result

object DismissDialogAction : (com.afollestad.materialdialogs.MaterialDialog) -> Unit {
  override fun invoke(dialog: com.afollestad.materialdialogs.MaterialDialog) {
    dialog.dismiss()
  }
}
