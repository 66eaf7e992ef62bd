package app.writing.assessment

/**
 * Dialog action that only dismisses the dialog and leaves the activity running.
 */
object DismissDialogAction : Function1<d.c.a.a, Unit> {
    override fun invoke(dialog: d.c.a.a) {
        dialog.dismiss()
    }
} // DismissDialogAction
