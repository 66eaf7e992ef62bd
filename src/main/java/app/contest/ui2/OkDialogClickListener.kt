/*
 * Closes the given dialog whenever the attached view is clicked.
 */
package app.contest.ui2

import android.app.Dialog
import android.view.View

class OkDialogClickListener(private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(it: View) {
        dialog.dismiss()
    }

}
