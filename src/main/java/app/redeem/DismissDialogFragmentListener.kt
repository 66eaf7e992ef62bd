/*
 * Click listener that dismisses a WorksheetAddressFragment's dialog, which must exist.
 */
package app.redeem

import android.view.View

class DismissDialogFragmentListener(val fragment: WorksheetAddressFragment): View.OnClickListener {
    override fun onClick(view: View) {
        fragment.dialog!!.dismiss()
    }
}
