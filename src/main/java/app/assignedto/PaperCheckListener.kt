package app.assignedto

import android.widget.CompoundButton
import app.exam.response.student.StudentResponse
import app.util.hide
import app.util.show
import kotlinx.android.synthetic.main.item_submitted_classtestpaper.view.*

/**
 * Listener to handle paper checking status management.
 */
internal class PaperCheckListener(
    private val holder: AssignedToFragment.AssignedAdapter.AssignedViewHolder,
    private val info: StudentResponse,
    private val listener: AssignedToFragment.Callback?,
    private val testId: String
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // Status "c" is final here: unchecking a checked paper is undone by forcing the switch
        // back on, so the listener fires again and lands in this branch.
        if (info.status == "c") {
            // A paper that is already checked stays checked
            holder.itemView.switch_paper.isChecked = true
        } else {
            if (isChecked) {
                holder.itemView.lblStatus.hide()
                holder.itemView.lblupload.show()
                // Mutates the shared StudentResponse so a later rebind of this row shows it as
                // checked.
                info.status = "c"
                // Only looks up the icon id; the result is discarded, so the row icon stays as
                // bound until the next bind.
                holder.getStatusIcon("c")
                // Upload is requested once per uncheck-to-check change, because the "c" guard
                // blocks repeats.
                listener?.onUploadRequested(testId, info.studentId)
            } else {
                // Show the pending status without the option of uploading the answer sheet
                holder.itemView.lblStatus.setText(holder.getStatusText("i"))
                holder.itemView.lblupload.hide()
                holder.itemView.lblStatus.show()
            }
        }
    }
}
