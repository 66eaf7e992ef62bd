/*
 * On click, passes the answer field and "0" to submitBet.
 */
package app.contest.ui2

import android.view.View

class ZeroBetClickListener(private val presenter: ContestActivity) : View.OnClickListener {
    override fun onClick(it: View) {
        presenter.submitBet(presenter.getAnswerField(), "0")
    }

}
