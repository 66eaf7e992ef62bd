/*
 * Forwards a click on an answer view to the review listener, asking it to open the question's
 * content file as an image.
 */
package app.assessment2

import android.view.View
import assessment.submission.QuestionItem

class AnswerClickListener( private val listener: StudentMockTestFeedbackFragment.ReviewListener,
                           private val question: QuestionItem) : View.OnClickListener{
    override fun onClick(v: View) {
        listener.onContentSelected("image", question.contentFilePath)
    }

}
