/*
 * Forwards a view click to the view holder's itemClick callback, passing the Dashboard bound at
 * construction.
 */
package app.mail.ui

import android.view.View
import app.activity.model3.Dashboard

class RecordClickListener(private val action: ActivityListFragment.ActivityAdapter.ActivityViewHolder, private val item: Dashboard): View.OnClickListener{
    override fun onClick(view: View?) {
        action.itemClick.invoke(item)
    }

}
