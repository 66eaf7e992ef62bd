/*
 * Opens the mock-test paper screen for a tapped topic row, passing every question from that
 * topic's sections together with the passage fields as intent extras. The paper type extra is
 * chosen from the topic title shown in the row.
 */
package app.history

import android.view.View
import android.widget.TextView
import app.util.ViewUtils2
import assessment.question.AssessmentDetail
import assessment.question.QuestionDetail
import com.brasaren.vpsjangipur.R
import com.brasaren.vpsjangipur.mocktest.history.MockTestPaperActivity
import org.jetbrains.anko.startActivity

class MockTestLauncher(
    private val holder: MockTestTopicFragment.TopicAdapter.TopicViewHolder,
    private val sections: Pair<String, List<AssessmentDetail>>,
    private val downloadId: String,
    private val studentId: String,
    private val studentName: String
) : View.OnClickListener {
    override fun onClick(v: View) {

        // These stay empty strings when the sections contain no question details.
        var passage = ""
        var passageDesc = ""
        var isPassage = ""

        val questions = ArrayList<QuestionDetail>()
        // Questions from all sections and details are joined in order. The passage fields are
        // overwritten for each detail, so the last detail's values are the ones sent.
        sections.second.forEach {
            it.questionDetails.forEach {

                passage = it.passage
                passageDesc = it.passageDesc
                isPassage = it.isPassage
                questions.addAll(it.questions)
            }
        }


        // The match ignores case: a title such as "Unit 2 mcq" or "tf quiz" sends type "option",
        // and any other title sends "others". All other extras are the same in both branches.
        if (holder.itemView.findViewById<TextView>(R.id.tv_topic).text.contains("MCQ", true) ||
            holder.itemView.findViewById<TextView>(R.id.tv_topic).text.contains("TF", true)
        ) {
            ViewUtils2.contextOf(holder.itemView).startActivity<MockTestPaperActivity>(
                "questions" to questions,
                "passage" to passage,
                "passagedesc" to passageDesc,
                "isPassage" to isPassage,
                "downloadId" to downloadId,
                "studentId" to studentId,
                "type" to "option",
                "studentName" to studentName
            )
        } else {
            ViewUtils2.contextOf(holder.itemView).startActivity<MockTestPaperActivity>(
                "questions" to questions,
                "passage" to passage,
                "passagedesc" to passageDesc,
                "isPassage" to isPassage,
                "downloadId" to downloadId,
                "studentId" to studentId,
                "type" to "others",
                "studentName" to studentName
            )
        }

    }
}
