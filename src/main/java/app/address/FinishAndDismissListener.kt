/*
 * On click, finishes the activity if it is not null. It then dismisses the stored dialog, and the
 * dismissal happens even when the activity is null.
 */
package app.address

import android.app.Activity
import android.app.Dialog
import android.view.View

class FinishAndDismissListener : View.OnClickListener {
    private val activity: Activity?
    private val dialog: android.app.Dialog
    constructor(activity: Activity?, dialog: android.app.Dialog) {
        this.activity = activity
        this.dialog = dialog
    }

    override fun onClick(view: View?) {
        activity?.finish()
        dialog.dismiss()
    }
}
