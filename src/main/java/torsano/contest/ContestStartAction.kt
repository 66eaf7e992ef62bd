/*
 * Dialog callback that ignores the dialog it receives and passes the held activity to
 * TorsaNoContestActivity.installTtsData.
 */
package torsano.contest

import com.brasaren.vpsjangipur.ui.contest.torsano.TorsaNoContestActivity
import com.afollestad.materialdialogs.MaterialDialog

internal class ContestStartAction(private val activity: TorsaNoContestActivity) : (MaterialDialog) -> Unit {

    override fun invoke(materialDialog: MaterialDialog) {
        TorsaNoContestActivity.installTtsData(activity)
    }
}
