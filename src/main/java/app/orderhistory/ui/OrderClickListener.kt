/*
 * Opens the order details screen when an order's list item is clicked, passing the order as the
 * "Orderlist" extra and reaching the context through the view holder's adapter.
 */
package app.orderhistory.ui

import android.view.View
import app.api.order.OrderItem
import com.brasaren.vpsjangipur.ui.orderhistory.details.OrderHistoryDetailsActivity
import org.jetbrains.anko.startActivity

class OrderClickListener(
    private val holder: OrderHistoryFragment.OrderHistoryAdapter.ItemViewHolder,
    private val order: OrderItem
) : View.OnClickListener {

    /**
     * Displays the order history detail screen.
     */
    override fun onClick(v: View?) {
        holder.adapter.context?.startActivity<OrderHistoryDetailsActivity>(
            "Orderlist" to order)
    }
}
