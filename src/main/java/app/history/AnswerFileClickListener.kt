/*
 * On click, passes its question's answer filetype and file path to the callback's openFile; with a
 * null callback the click does nothing.
 */
package app.history

import android.view.View
import assessment.question.QuestionDetail

class AnswerFileClickListener(private val callback: MockPaperFragment.Callback?, private val entry: QuestionDetail) : View.OnClickListener {
    override fun onClick(v: View?) {
        callback?.openFile(entry.studentAnswer.filetype, entry.studentAnswer.answerFilepath)
    }
}
