/*
 * Click handler that dismisses the given dialog and then finishes the activity, closing the
 * screen.
 */
package app.referral2

import android.app.Activity
import android.app.Dialog
import android.view.View

class DismissClickListener(private val dialog: Dialog, private val activity: Activity) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
        activity.finish() } }
