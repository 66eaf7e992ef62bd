package app.contest.ui

import android.view.View

class PaymentDialogClickListener(private val owner: WriteStoryFragment): View.OnClickListener {
    override fun onClick(v: View?) {
        // Throws if the fragment is not attached to an activity.
        n.a.b.b.g.k.a(owner.mPaymentOptionDialog, owner.activity!!, null, 2)
    }
}
