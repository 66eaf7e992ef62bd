package app.activity

import android.view.View
import app.activity.model3.Dashboard

class PaymentClickListener(private val action: PaymentAdapter.PaymentViewHolder, private val item: Dashboard) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Hands the item bound at creation to the holder's click callback.
        action.itemClick((item))
    }
}
