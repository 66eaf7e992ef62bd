package app.assignment.picker

import com.afollestad.materialdialogs.MaterialDialog

/**
 * Closes the sheet and does nothing else. Takes no item index.
 */
internal object DismissSheetAction : (a) -> Unit {
    override fun invoke(dialog: a) {
        dialog.dismiss()
    }
}
