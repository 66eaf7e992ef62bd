/*
 * Click handler for a batch row. It gets a context from the row's itemView through ViewUtils2 and
 * starts ViewAttendanceStudentListActivity with the batch's start and end times as the "startDt"
 * and "endDt" extras.
 */
package app.attendance

import android.view.View
import app.model.batch.BatchInfo
import app.util.ViewUtils2
import com.brasaren.vpsjangipur.ui.attendance.ViewAttendanceStudentListActivity
import org.jetbrains.anko.startActivity

class ViewStudentListClickListener(private val holder: AttendanceListFragment.BatchAdapter.BatchViewHolder
                                   , private val batch: BatchInfo)
    : View.OnClickListener {

    public override fun onClick(it: View) {
        val context = ViewUtils2.contextOf(holder.itemView)

        context.startActivity<ViewAttendanceStudentListActivity>(
            "startDt" to batch.batchStartTime,
            "endDt" to batch.batchEndTime
        )
    }

}
