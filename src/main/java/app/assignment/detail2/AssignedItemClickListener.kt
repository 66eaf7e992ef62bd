/*
 * Forwards a row click to the view holder's itemClick lambda, passing the student captured when
 * the row was bound.
 */
package app.assignment.detail2

import android.view.View
import app.assignment.data.AssignmentInfo

class AssignedItemClickListener(val itemClick: AssignedToFragment.AssignedToAdapter.AssignedToViewHolder, val student: AssignmentInfo) : View.OnClickListener {

    override fun onClick(v: View?) {
        itemClick.itemClick(student)
    }

}
