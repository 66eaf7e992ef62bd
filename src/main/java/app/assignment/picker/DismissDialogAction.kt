package app.assignment.picker

import com.afollestad.materialdialogs.MaterialDialog

/**
 * Closes the dialog and does nothing else. Takes no item index.
 */
internal object DismissDialogAction : (a) -> Unit {
    override fun invoke(dialog: a) {
        dialog.dismiss()
    }
}
