/*
 * On click, passes the activity's answer field and "0" to submitZeroAnswer.
 */
package app.contest.ui2

import android.view.View

class ZeroAnswerClickListener(private val presenter: ContestActivity) : View.OnClickListener {
    override fun onClick(it: View) {
        presenter.submitZeroAnswer(presenter.getAnswerField(), "0")
    }

}
