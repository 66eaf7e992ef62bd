/*
 * On click, passes the activity's answer field and a single space to submitAnswer.
 */
package app.contest.ui2

import android.view.View

class SpaceAnswerClickListener(private val presenter: ContestActivity) : View.OnClickListener {
    override fun onClick(it: View) {
        presenter.submitAnswer(presenter.getAnswerField(), " ")
    }

}
