/*
 * Click listener that passes a tapped row's bound StudentResponse to its view holder's itemClick
 * callback.
 */
package app.assignment.detail

import android.view.View
import app.assignment.detail.StudentReportFragment.AssignedToAdapter.AssignedViewHolder
import app.model.assessment.response.StudentResponse

class AssignedClickListener(
    private val holder: AssignedViewHolder,
    private val item: StudentResponse
) : View.OnClickListener {
    override fun onClick(view: View) {

        holder.itemClick(item)
    }

}
