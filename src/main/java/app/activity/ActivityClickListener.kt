/*
 * Forwards a row click to the holder's itemClick callback with the item captured at bind time.
 */
package app.activity

import android.view.View
import app.activity.model3.Dashboard

class ActivityClickListener(private val action: ActivityAdapter.ActivityViewHolder, private val item: Dashboard) : View.OnClickListener {
    override fun onClick(v: View?) {
        action.itemClick((item))
    }
}
