package teacher.assignment

import android.view.View
import app.assignment.model.AssignmentRecord

/**
 * Holds the record bound at bind time, so a tap reports that row's record even after the list is
 * filtered again.
 */
class ItemClickListener(private val viewHolder: TeacherAssignmentFragment.AssignmentAdapter.AssignmentViewHolder,
                        private val assignment: AssignmentRecord): View.OnClickListener{
  /**
   * Called when a view has been clicked.
   *
   * @param p0 The view that was clicked.
   */
  override fun onClick(p0: View?) {
    viewHolder.itemClick(assignment)
  }

}
