/*
 * Draws each Details in the dashboard grid as a tile with a name, an icon and a click listener
 * chosen by its contest_Description. The three fixed descriptions get local drawables; every other
 * entry loads secondValue as its icon through ViewUtils2's Glide request manager with full disk
 * caching. Listeners keep the ContestViewHolder and reach the Context through its adapter
 * property.
 */
package app.contest.dashboard.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.contest.response2.Details
import app.util.ViewUtils2
import app.util.inflate
import com.brasaren.vpsjangipur.R
import com.bumptech.glide.load.engine.DiskCacheStrategy
import kotlinx.android.synthetic.main.item_dashboard.view.*

class ContestAdapter(
    val context: Context, val contest: ArrayList<Details>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // Counts the list the fragment rebuilds, so the count follows each notifyDataSetChanged.
    override fun getItemCount(): Int {
        return contest.size;
    }

    // Checks run in order and the first match wins: exact names for the fixed tiles, then "bond"
    // and "leaderboard" in any case, then today's contest. A tile described "Bond Leaderboard"
    // takes the "bond" branch.
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder returns only ContestViewHolder instances.
        val contestViewHolder = holder as ContestViewHolder
        // This local hides the list field; from here on, contest means the single item.
        val contest = this.contest[position];
        if (contest.contest_Description == "My Rewards") {
            contestViewHolder.itemView.menuName.text = contest.contest_Description
            contestViewHolder.itemView.menuIcon.setImageResource(R.drawable.img_contest)
            // A new listener is set on every bind, because a recycled holder would otherwise keep
            // the previous tile's target.
            contestViewHolder.itemView.rl_cardview.setOnClickListener(
                MyRewardsClickListener(
                    contestViewHolder
                )
            )
        } else if (contest.contest_Description == "Annoucements") {
            contestViewHolder.itemView.menuName.text = contest.contest_Description
            contestViewHolder.itemView.menuIcon.setImageResource(R.drawable.annoucement)
            contestViewHolder.itemView.rl_cardview.setOnClickListener(
                WhatsNewClickListener(
                    contestViewHolder
                )
            )
        } else if (contest.contest_Description == "Contest History") {
            contestViewHolder.itemView.menuName.text = contest.contest_Description
            contestViewHolder.itemView.menuIcon.setImageResource(R.drawable.contest_history)
            contestViewHolder.itemView.rl_cardview.setOnClickListener(
                ContestHistoryClickListener(
                    contestViewHolder
                )
            )
        } else if (contest.contest_Description.contains("bond", true)) {
            contestViewHolder.itemView.menuName.text = contest.contest_Description
            ViewUtils2.requestManager(context).load(contest.secondValue).diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(contestViewHolder.itemView.menuIcon)
            contestViewHolder.itemView.rl_cardview.setOnClickListener(
                YoungRuskinClickListener(
                    contestViewHolder
                )
            )
        } else if (contest.contest_Description.contains("leaderboard", true)) {
            contestViewHolder.itemView.menuName.text = contest.contest_Description
            ViewUtils2.requestManager(context).load(contest.secondValue).diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(contestViewHolder.itemView.menuIcon)
            contestViewHolder.itemView.rl_cardview.setOnClickListener(
                LeaderBoardClickListener(
                    contestViewHolder
                )
            )
        } else {
            contestViewHolder.itemView.menuName.text = contest.contest_Description
            // Contests that match no keyword use their image URL as the icon.
            ViewUtils2.requestManager(context).load(contest.secondValue).diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(contestViewHolder.itemView.menuIcon)
            // Only this branch passes the Details, because the listener needs firstValue and
            // thirdValue.
            contestViewHolder.itemView.rl_cardview.setOnClickListener(
                TodaysContestClickListener(
                    contestViewHolder, contest
                )
            )
        }
    }

    // Every tile uses item_dashboard; viewType is not read.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ContestViewHolder(parent.inflate(R.layout.item_dashboard))
    }

    // An inner class, so listeners can reach the adapter's Context through the holder.
    inner class ContestViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val adapter get() = this@ContestAdapter
    }
}
