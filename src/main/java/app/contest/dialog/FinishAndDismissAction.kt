/*
 * Dialog callback that finishes the given TodaysContestActivity and then dismisses the
 * MaterialDialog, so closing the dialog also leaves the contest screen.
 */
package app.contest.dialog

import com.brasaren.vpsjangipur.ui.contest.todaycontest.TodaysContestActivity

class FinishAndDismissAction(
    val activity: TodaysContestActivity
) : (com.afollestad.materialdialogs.MaterialDialog) -> Unit {
    override fun invoke(dialog: com.afollestad.materialdialogs.MaterialDialog) {
        activity.finish()
        dialog.dismiss()
    }
}
