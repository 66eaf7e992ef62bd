/*
 * Tap listener for completed-assignment rows that passes its stored assignment to the view
 * holder's itemClick callback, which is fixed per adapter.
 */
package app.ui.assignment.incomplete

import android.view.View
import app.assignment.model.Assignment

class AssignmentItemClickListener(private val callback: CompletedAssignmentFragment.AssignmentAdapter.AssignmentViewHolder,
                                  private val assignment: Assignment) : View.OnClickListener {

    override fun onClick(view: View?) {
        callback.itemClick(assignment)
    }
}
