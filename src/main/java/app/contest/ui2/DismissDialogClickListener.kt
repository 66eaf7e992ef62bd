/*
 * Dismisses the given dialog on click and takes no other action.
 */
package app.contest.ui2

import android.app.Dialog
import android.view.View

class DismissDialogClickListener(private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(it: View) {
        dialog.dismiss()
    }

}
