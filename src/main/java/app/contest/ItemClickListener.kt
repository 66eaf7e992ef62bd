/*
 * A click listener that passes its bound contest history item to the view holder's onItemClick
 * callback.
 */
package app.contest

import android.view.View
import app.contest.ContestHistoryFragment.HistoryAdapter

class ItemClickListener (private val callback: HistoryAdapter.HistoryViewHolder,
                             private val item: Contest.History): View.OnClickListener {

    override fun onClick(v: View?) {
        callback.onItemClick(item)
    }
}
