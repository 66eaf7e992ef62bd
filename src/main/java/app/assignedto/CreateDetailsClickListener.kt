/*
 * Opens CreateDetailsActivity for a tapped history row, passing the test's title, question file
 * path, file name and id as intent extras. It also passes the two date strings supplied by the
 * caller.
 */
package app.assignedto

import android.view.View
import app.assignedto.TeacherClassTestFragment.HistoryAdapter.HistoryViewHolder
import app.exam.response.ExamRecord
import com.brasaren.vpsjangipur.ui.classtest.CreateDetailsActivity
import org.jetbrains.anko.startActivity

class CreateDetailsClickListener internal constructor(
    private val itemHolder: HistoryViewHolder,
    private val classTest: ExamRecord,
    val date: String,
    val submissionDate: String
) : View.OnClickListener {

    /**
     * The keys "name", "date", "filepath", "filename", "testId" and "submissiondt" are what the
     * target activity must read. testId is sent as a string.
     */
    override fun onClick(v: View?) {
        itemHolder.itemView.context.startActivity<CreateDetailsActivity>(
            Pair("name", classTest.title),
            Pair("date", date),
            Pair("filepath", classTest.questionFilepath),
            Pair("filename", classTest.filename),
            Pair("testId", classTest.testId.toString()),
            Pair("submissiondt", submissionDate)
        )
    }
}
