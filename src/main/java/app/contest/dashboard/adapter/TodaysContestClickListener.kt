/*
 * Handles clicks on contest tiles that match no fixed name or keyword. It checks thirdValue, which
 * the fragment sets from userContestDetails, and then either opens the contest or shows a toast
 * that blocks a second attempt.
 */
package app.contest.dashboard.adapter

import android.view.View
import android.widget.Toast
import app.contest.response2.Details
import com.brasaren.vpsjangipur.ui.contest.todaycontest.TodaysContestActivity
import org.jetbrains.anko.startActivity

class TodaysContestClickListener(
    val holder: ContestAdapter.ContestViewHolder,
    val contest: Details
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // "0" means the user has not yet taken part in this contest
        if (contest.thirdValue == "0") {
            // The extra is firstValue, so contestId 7 arrives as "7".
            holder.adapter.context.startActivity<TodaysContestActivity>("id" to contest.firstValue)
        } else {
            val toast = Toast.makeText(
                holder.adapter.context,
                "You have already completed today's contest",
                Toast.LENGTH_SHORT
            )
            toast.show()
        }
    }
}
