/*
 * Opens LeaderBoardActivity with no extras when a tile whose description contains "leaderboard",
 * in any case, is clicked.
 */
package app.contest.dashboard.adapter

import android.view.View
import com.brasaren.vpsjangipur.ui.contest.ruskin.leadersboard.LeaderBoardActivity
import org.jetbrains.anko.startActivity

class LeaderBoardClickListener(
    val holder: ContestAdapter.ContestViewHolder
) : View.OnClickListener {
    override fun onClick(v: View?) {
        holder.adapter.context.startActivity<LeaderBoardActivity>()
    }
}
