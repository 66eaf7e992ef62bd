/*
 * Forwards a click on a student row to the view holder's item callback, passing the student this
 * listener was created with.
 */
package app.assignment.detail

import android.view.View
import app.model.assessment.response.StudentResponse

class AssignedStudentClickListener(private val holder: StudentAssessmentReportFragment.AssignedToAdapter.AssignedViewHolder,
                              private val student: StudentResponse)
    : View.OnClickListener{
    override fun onClick(v: View?) {

        holder.itemClick(student)
    }
}
