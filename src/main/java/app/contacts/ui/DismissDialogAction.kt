/*
 * Closes the dialog it is given and serves as a negative-button handler.
 */
package app.contacts.ui

import com.afollestad.materialdialogs.MaterialDialog

object DismissDialogAction:(MaterialDialog)->Unit {
    override fun invoke(dialog: MaterialDialog) {
        dialog.dismiss()
    }
}
