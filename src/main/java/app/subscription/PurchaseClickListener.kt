/*
 * Click handler for a purchase option: it dismisses the dialog, stores the dashboard's code as the
 * fragment's filterText, and opens a PaymentDialog that carries the dashboard under the
 * "dashboard_product" argument.
 */
package app.subscription

import android.app.Dialog
import android.view.View
import androidx.core.os.bundleOf
import app.activity.model3.Dashboard
import app.util.showDialog

class PurchaseClickListener(val subscriptionViewModel: SubscriptionFragment2, val dialog: Dialog, val dashboard: Dashboard) : View.OnClickListener {
    override fun onClick(v: View) {
        dialog.dismiss()
        subscriptionViewModel.filterText = dashboard.code
        // The forced non-null activity throws if the fragment has no activity when the click
        // arrives.
        val activity = subscriptionViewModel.activity!!
        PaymentDialog().apply {
            arguments = bundleOf("dashboard_product" to dashboard)
        }.showDialog(activity)
    }
}
