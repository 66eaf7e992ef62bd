/*
 * Opens MockTestHistoryStudentActivity for a tapped history row, resolving a context from the
 * row's view and passing the record's id and content file path as the file_id and file_path
 * extras.
 */
package app.history

import android.view.View
import app.history.model.ResponseFile
import app.util.ViewUtils2
import com.brasaren.vpsjangipur.mocktest.history.MockTestHistoryStudentActivity

class HistoryItemClickListener(val holder: MockTestHistoryFragment.HistoryAdapter.HistoryViewHolder, val item: ResponseFile) : View.OnClickListener {

    override fun onClick(v: View?) {
        holder.itemView.let {
            ViewUtils2.contextOf(it)
        }.run {
            val args = arrayOf(Pair("file_id", item.id.toString()), Pair("file_path", item.contentFilepath))
            org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(this, MockTestHistoryStudentActivity::class.java, args)
        }

    }
}
