/*
 * Forwards a tap on a row to the view holder's itemClick callback, passing the assignment captured
 * when this listener was built.
 */
package app.ui.assignment.incomplete

import android.view.View
import app.assignment.model.Assignment

class AssignmentItemClickHandler(val assignment: Assignment, val callback: IncompleteAssignmentFragment.AssignmentAdapter.AssignmentViewHolder) : View.OnClickListener {

    override fun onClick(view: View?) {
        callback.itemClick(assignment)
    }
}
