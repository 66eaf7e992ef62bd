/*
 * Function object that closes the dialog it receives when invoked.
 */
package app.assignment.picker

import com.afollestad.materialdialogs.MaterialDialog

internal object DismissPopupAction : (MaterialDialog) -> Unit {
    override fun invoke(dialog: MaterialDialog) {
        dialog.dismiss()
    }
}
