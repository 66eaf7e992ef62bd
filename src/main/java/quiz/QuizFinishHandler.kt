package quiz

import com.brasaren.vpsjangipur.ui.quiz.QuizActivity

class QuizFinishHandler(private val activity: QuizActivity) :
    (d.c.a.a) -> Unit {
    /**
     * Finishes the quiz activity first, then dismisses the dialog passed in.
     */
    override fun invoke(dialog: d.c.a.a) {
        activity.finish()
        dialog.dismiss()
    }
}
