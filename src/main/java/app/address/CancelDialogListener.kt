/*
 * Dismisses the dialog given at construction on any click; the clicked view is ignored.
 */
package app.address

import android.app.Dialog
import android.view.View

class CancelDialogListener : View.OnClickListener {
    private val dialog: Dialog
    constructor(dialog: Dialog) {
        this.dialog = dialog
    }
    override fun onClick(view: View?) {
        dialog.dismiss()
    }
}
