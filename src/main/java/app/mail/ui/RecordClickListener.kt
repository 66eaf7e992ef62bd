package app.mail.ui

import android.view.View
import app.activity.model3.Dashboard

/**
 * Holds one dashboard entry and forwards it on click, so one listener is needed per row.
 */
class RecordClickListener(private val action: widgets.dashboard.ItemCallback, private val item: Dashboard): View.OnClickListener{
    override fun onClick(view: View?) {
        action.onItemClick.invoke(item)
    }

}
