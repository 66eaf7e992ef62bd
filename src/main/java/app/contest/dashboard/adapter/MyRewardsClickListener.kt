/*
 * Starts MyRewardsActivity from the adapter's Context, with no extras, when the fixed My Rewards
 * tile is clicked.
 */
package app.contest.dashboard.adapter

import android.view.View
import com.brasaren.vpsjangipur.ui.contest.myrewards.MyRewardsActivity
import org.jetbrains.anko.startActivity

class MyRewardsClickListener(
    val holder: ContestAdapter.ContestViewHolder
) : View.OnClickListener {
    override fun onClick(v: View?) {
        holder.adapter.context.startActivity<MyRewardsActivity>()
    }
}
