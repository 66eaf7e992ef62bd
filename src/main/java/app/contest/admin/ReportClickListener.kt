/*
 * Opens the contest report screen when the report details view is tapped; if the fragment has no
 * activity, the tap is ignored.
 */
package app.contest.admin

import android.view.View
import org.jetbrains.anko.startActivity
import com.brasaren.vpsjangipur.ui.contest.young_ruskin.result.YRBContestReportActivity

class ReportClickListener(private val Fragment: YRBLeaderboardFragment):View.OnClickListener {

    override fun onClick(v: View?) {
        Fragment.activity
            ?.let {
                it.startActivity<YRBContestReportActivity>()
            }
    }
}
