/*
 * Shows the same fixed medal toast on every click, whatever rewards the user holds.
 */
package app.contest.ui2

import android.view.View
import app.util.showToast

class MedalInfoClickListener(private val presenter: ContestActivity) : View.OnClickListener {
    override fun onClick(it: View) {
        presenter.showToast("You have not achieved any medal till now")
    }

}
