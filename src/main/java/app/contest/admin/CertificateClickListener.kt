/*
 * Handles taps on the certificate link of the leaderboard's owner card. With no certificate path
 * in the response it shows a toast; otherwise it opens the preview screen with that path and a
 * fixed contest tag.
 */
package app.contest.admin

import android.view.View
import app.participant.response.ParticipantResponse
import app.util.ViewUtils2
import com.brasaren.vpsjangipur.ui.contest.young_ruskin.result.YRBPreviewActivity

class CertificateClickListener(
    private val leaderboardFragment: YRBLeaderboardFragment,
    private val outcome: ParticipantResponse?
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // isNullOrEmpty treats a null path and an empty path the same way, so the preview screen
        // only receives a non-empty path.
        if (outcome?.responseList!!.userCertificatePath.isNullOrEmpty()){
            ViewUtils2.showToast(leaderboardFragment,"Download not available")
        }else {
            leaderboardFragment.startActivity(
                YRBPreviewActivity.createIntent(
                    leaderboardFragment.activity!!,
                    outcome?.responseList!!.userCertificatePath!!,
                    "YRBCONTEST"
                )
            )
        }
    }
}
