package app.contest.ui

import android.view.View
import app.subscription.PaymentDialog
import app.subscription.ProductCode
import n.a.b.b.g.k

class ProductClickListener(private val fragment: YoungRuskinFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        fragment.activity?.let { activity ->
            if (!ProductCode.YOUNG_RUSKIN_BOND_CONTEST.isEnabled(activity)) {
                fragment.contestDialog = PaymentDialog.getProduct(fragment.product)
                // null and 2: the last parameter keeps its default value
                k.a(fragment.contestDialog, activity, null, 2)
            }
        }
    }
}
