package app.assignment.picker

import com.afollestad.materialdialogs.MaterialDialog

/**
 * Closes the popup and does nothing else. Takes no item index.
 */
internal object DismissPopupAction : (a) -> Unit {
    override fun invoke(dialog: a) {
        dialog.dismiss()
    }
}
