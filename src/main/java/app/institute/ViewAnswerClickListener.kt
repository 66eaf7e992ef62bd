/*
 * Opens one question's answer file by passing its studentAnswer filetype and path to the
 * fragment's Callback, reached through the holder's adapter.
 */
package app.institute

import android.view.View
import assessment.question.QuestionDetail

class ViewAnswerClickListener(private val itemHolder: MockPaperFragment.ReviewAdapter.ReviewViewHolder, private val question: QuestionDetail) :
    View.OnClickListener {

    override fun onClick(v: View) {
        itemHolder.adapter.mListener.openAnswerFile(question.studentAnswer.filetype, question.studentAnswer.answerFilepath)
    }

}
