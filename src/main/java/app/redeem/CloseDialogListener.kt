/*
 * Click listener that dismisses the dialog it was constructed with.
 */
package app.redeem

import android.app.Dialog
import android.view.View

class CloseDialogListener(val dialog: Dialog) : View.OnClickListener {
    override fun onClick(view: View) {
        dialog.dismiss()
    }

}
