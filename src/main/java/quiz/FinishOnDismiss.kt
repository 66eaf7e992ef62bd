/*
 * A dialog callback that finishes the given QuizActivity and then dismisses the MaterialDialog it
 * receives.
 */
package quiz

import com.brasaren.vpsjangipur.ui.quiz.QuizActivity

class FinishOnDismiss(private val activity: QuizActivity) :
    (com.afollestad.materialdialogs.MaterialDialog) -> Unit {
    override fun invoke(dialog: com.afollestad.materialdialogs.MaterialDialog) {
        activity.finish()
        dialog.dismiss()
    }
}
