/*
 * Forwards a group row click to its view holder's itemClick with the bound group.
 */
package app.group.model2

import app.group.model2.GroupListFragment.GroupAdapter
import android.view.View
import app.group.model.Group

class GroupItemClickListener(private val holder: GroupAdapter.GroupViewHolder,private val group: Group) : View.OnClickListener {
    override fun onClick(view: View?) {
        holder.itemClick(group)
    }
}
