/*
 * Handles a tap on a mock test history row. Items whose completionStatus is "c" open
 * StudentMockTestFeedbackActivity with the item's downloadId as a string extra. Any other item
 * goes to the host listener, and the tap does nothing when that listener is null.
 */
package app.assessment2

import android.view.View
import app.exam.AssignmentFile
import com.brasaren.vpsjangipur.mocktest.StudentMockTestFeedbackActivity
import org.jetbrains.anko.startActivity

class HistoryItemClickListener(
    private val viewHolder: MockTestHistoryFragment.HistoryAdapter.HistoryViewHolder,
    private val item: AssignmentFile,
    private val listener: MockTestHistoryFragment.HistoryItemListener?
) :View.OnClickListener {
    override fun onClick(view: View?) {
        if(item.completionStatus=="c")
        viewHolder.itemView.context.startActivity<StudentMockTestFeedbackActivity>(
            "downloadId" to item.downloadId.toString()
        )
        else {
            listener?.onItemSelected(item.downloadId.toString(),item.contentFilepath,item.teacherName,item.fileName)
        }
    }

}
