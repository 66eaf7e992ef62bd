/*
 * Opens MockTestTopicActivity for a tapped student row. It passes the download id, student id,
 * file path, feedback and student name as the extras downloadid, studentId, filePath, feedback and
 * name.
 */
package app.history

import android.view.View
import app.history.StudentHistoryFragment.StudentsAdapter.StudentViewHolder
import app.history.topic.StudentRecord
import app.util.ViewUtils2
import com.brasaren.vpsjangipur.mocktest.history.MockTestTopicActivity

class TopicClickListener(val holder: StudentViewHolder, val downloadId: String, val item: StudentRecord, val filePath: String) : View.OnClickListener {

    override fun onClick(v: View?) {
        holder.itemView.let {
            // The activity is started from the context of the row's view instead of a stored one.
            ViewUtils2.contextOf(it)
        }.run {
            val args = arrayOf(Pair("downloadid", downloadId), Pair("studentId", item.studentId.toString()), Pair("filePath", filePath), Pair("feedback", item.feedback), Pair("name", item.studentName))
            org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(this, MockTestTopicActivity::class.java, args)
        }

    }
}
