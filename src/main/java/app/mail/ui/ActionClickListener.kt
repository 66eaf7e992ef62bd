/*
 * Forwards each click to the view holder's itemClick, passing the Activity2 item bound at
 * construction.
 */
package app.mail.ui

import android.view.View
import app.activity.model3.Activity as Activity2

internal class ActionClickListener(
    val action: ModuleDetailFragment.ActivityAdapter.ActivityViewHolder,
    val item: Activity2

) : View.OnClickListener {
    override fun onClick(v: View?) {
        action.itemClick(item)
    }
}
