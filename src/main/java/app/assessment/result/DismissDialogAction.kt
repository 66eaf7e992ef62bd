package app.assessment.result

/**
 * Dialog callback that only dismisses the dialog and leaves the activity open.
 */
object DismissDialogAction : (d.c.a.a) -> Unit {
  override fun invoke(dialog: d.c.a.a) {
    dialog.dismiss()
  }
}
