/*
 * Opens the payment dialog for the owner's productHelper; throws if detached.
 */
package app.contest.ui

import android.view.View
import app.util.ViewUtils2

class PaymentDialogClickListener(private val owner: WriteStoryFragment): View.OnClickListener {
    override fun onClick(v: View?) {
        ViewUtils2.showDialog(owner.productHelper, owner.activity!!)
    }
}
