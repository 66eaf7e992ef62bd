package app.torlenia.callbacks

/**
 * Single shared instance with no state; it only closes the dialog it is handed.
 */
object DismissDialogLambda: ((d.c.a.a) -> Unit) {
    override fun invoke(dialog: d.c.a.a) {
        dialog.dismiss()
    }
}
