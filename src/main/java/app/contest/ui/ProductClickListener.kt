/*
 * Handles a click on the contest product by opening a payment dialog for the fragment's product,
 * but only while the contest product code is not enabled. The dialog is stored in the fragment's
 * contestDialog before it is shown.
 */
package app.contest.ui

import android.view.View
import app.subscription.PaymentDialog
import app.subscription.SubscriptionManager.ProductCode
import app.util.ViewUtils2

class ProductClickListener(private val fragment: YoungRuskinFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        // activity is null when the fragment is detached, and then the click does nothing.
        fragment.activity?.let { activity ->
            if (!ProductCode.YOUNG_RUSKIN_BOND_CONTEST.isEnabled(activity)) {
                fragment.contestDialog = PaymentDialog.newInstance(fragment.product)
                // The tag parameter keeps its default value
                ViewUtils2.showDialog(fragment.contestDialog!!, activity)
            }
        }
    }
}
