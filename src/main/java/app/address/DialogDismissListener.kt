/*
 * Dismisses whatever dialog formFragment.dialog holds when the click happens, not the one present
 * at construction.
 */
package app.address

import android.view.View

class DialogDismissListener : View.OnClickListener {
    private val formFragment: AddressFormFragment
    constructor(Fragment: AddressFormFragment) {
        this.formFragment = Fragment
    }
    override fun onClick(view: View?) {
        formFragment.dialog.dismiss()
    }
}
