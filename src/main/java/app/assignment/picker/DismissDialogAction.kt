/*
 * Function object that closes whatever dialog it is handed, usable as a dialog callback.
 */
package app.assignment.picker

import com.afollestad.materialdialogs.MaterialDialog

internal object DismissDialogAction : (MaterialDialog) -> Unit {
    override fun invoke(dialog: MaterialDialog) {
        dialog.dismiss()
    }
}
