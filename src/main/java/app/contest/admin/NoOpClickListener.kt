/*
 * Ignores every click; the leaderboard sets it on the owner rank card.
 */
package app.contest.admin

import android.view.View

object NoOpClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
    }

}
