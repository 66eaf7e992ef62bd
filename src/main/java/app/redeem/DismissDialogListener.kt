/*
 * Click listener that dismisses its given dialog on any click.
 */
package app.redeem

import android.app.Dialog
import android.view.View

class DismissDialogListener(val dialog: Dialog) : View.OnClickListener {
    override fun onClick(view: View) {
        dialog.dismiss()
    }

}
