/*
 * Forwards a click on a list row to the view holder's itemClick function, passing the one
 * StudentResponse that was bound to that row when the listener was created.
 */
package app.assignment.detail

import android.view.View
import app.assignment.detail.AssignedAssessmentToFragment.AssignedToAdapter.AssignedToViewHolder
import app.model.assessment.response.StudentResponse

class ItemClickListener(private val itemClickAction: AssignedToViewHolder,
                        private val item: StudentResponse) : View.OnClickListener {

    override fun onClick(view: View) {
        itemClickAction.itemClick.invoke(item)
    }
}
