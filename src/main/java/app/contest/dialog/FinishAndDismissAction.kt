package app.contest.dialog

import com.brasaren.vpsjangipur.ui.contest.todaycontest.TodaysContestActivity

class FinishAndDismissAction(
    val activity: TodaysContestActivity
) : (d.c.a.a) -> Unit {
    /**
     * Finishes the contest screen first, then dismisses the dialog that was shown over it.
     */
    override fun invoke(dialog: d.c.a.a) {
        activity.finish()
        dialog.dismiss()
    }
}
