package app.assignment.picker

import d.c.a.a

/**
 * Closes the dialog and does nothing else. Takes no item index.
 */
internal object DismissDialogAction : (a) -> Unit {
    override fun invoke(dialog: a) {
        dialog.dismiss()
    }
}
