package app.contest.dialog

/**
 * Closes the dialog and leaves the screen it sits on open.
 */
object DismissDialogAction : (d.c.a.a) -> Unit {
    override fun invoke(dialog: d.c.a.a) {
        dialog.dismiss()
    }
}
