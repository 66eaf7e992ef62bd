package app.assignment.picker

import d.c.a.a

/**
 * Closes the sheet and does nothing else. Takes no item index.
 */
internal object DismissSheetAction : (a) -> Unit {
    override fun invoke(dialog: a) {
        dialog.dismiss()
    }
}
