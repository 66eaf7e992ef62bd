package quiz

import com.brasaren.vpsjangipur.ui.quiz.ChallanzContestActivity

class FinishOnDismiss(private val activity: ChallanzContestActivity) :
    (d.c.a.a) -> Unit {
    /**
     * Finishes the contest activity first, then dismisses the dialog.
     */
    override fun invoke(dialog: d.c.a.a) {
        activity.finish()
        dialog.dismiss()
    }
}
