/*
 * Opens the feedback rating dialog over the fragment's activity when the leaderboard's feedback
 * label is tapped.
 */
package app.contest.admin

import android.view.View
import app.history.FeedbackRatingDialog as FeedbackDialog

class ContestInfoClickListener(private val leaderboardFragment: YRBLeaderboardFragment) :
    View.OnClickListener {

    override fun onClick(v: View?) {
        FeedbackDialog.show(leaderboardFragment.activity!!,"YRBContest","","")
    }
}
