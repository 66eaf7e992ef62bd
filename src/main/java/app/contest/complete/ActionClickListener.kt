/*
 * Passes the level given at construction to the itemClick function of the given holder each time
 * the view is clicked.
 */
package app.contest.complete

import android.view.View
import app.contest.Contest
import app.contest.complete.ContestLevelFragment.LevelAdapter.LevelViewHolder as ItemCallback

internal class ActionClickListener(private val action: ItemCallback, private val item: Contest.Level) :
    View.OnClickListener {

    override fun onClick(v: View?) {
        action.itemClick.invoke(item)
    }
}
