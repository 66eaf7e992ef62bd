/*
 * Handles a tap on a test row's button by opening the preview activity on one of that test
 * record's files: the answer sheet when the status is "c", otherwise the question paper. A null or
 * empty path shows a short error toast instead, and no activity is started.
 */
package app.assignedto

import android.view.View
import android.widget.Toast
import app.exam.response.ExamRecord
import com.brasaren.vpsjangipur.R
import com.brasaren.vpsjangipur.ui.contest.young_ruskin.result.YRBPreviewActivity

class AnswerPreviewClickListener internal constructor(
    private val itemHolder: ClassTestListFragment.ClassTestAdapter.ClassTestViewHolder,
    private val classTest: ExamRecord
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // The same "c" check in ClassTestAdapter.onBindViewHolder labels this button "Answer
        // Sheet", so the file opened matches the label.
        if (classTest.status == "c") {
            val url = classTest.answersheetFilepath
            if (url.isNullOrEmpty()) {
                Toast.makeText(itemHolder.itemView.context, R.string.err_message, Toast.LENGTH_SHORT).show()
            } else {
                itemHolder.itemView.context.startActivity(
                    YRBPreviewActivity.createIntent(itemHolder.itemView.context, url, "")
                )
            }
        } else {
            val url = classTest.questionFilepath
            if (url.isNullOrEmpty()) {
                Toast.makeText(itemHolder.itemView.context, R.string.err_message, Toast.LENGTH_SHORT).show()
            } else {
                itemHolder.itemView.context.startActivity(YRBPreviewActivity.createIntent(itemHolder.itemView.context, url, ""))
            }
        }
    }


}
