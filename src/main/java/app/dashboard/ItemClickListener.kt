/*
 * Forwards a click on any view to the view holder's itemClick, passing the Menu2 item bound at
 * construction.
 */
package app.dashboard

import android.view.View
import app.dashboard.DashboardFragment2.DashboardAdapter.DashboardViewHolder
import app.dashboard2.Menu2

class ItemClickListener(private val action: DashboardViewHolder, private val item: Menu2) :
    View.OnClickListener {
    override fun onClick(view: View) {
        action.itemClick(item)
    }
}
