/*
 * Opens ContestHistoryActivity from the adapter's Context, with no extras, when the Contest
 * History tile is clicked.
 */
package app.contest.dashboard.adapter

import android.view.View
import com.brasaren.vpsjangipur.ui.contest.history.ContestHistoryActivity
import org.jetbrains.anko.startActivity

class ContestHistoryClickListener(
    val holder: ContestAdapter.ContestViewHolder
) : View.OnClickListener {
    override fun onClick(v: View?) {
        holder.adapter.context.startActivity<ContestHistoryActivity>()
    }
}
