/*
 * A dialog callback that closes the given QuizActivity first and then dismisses the received
 * MaterialDialog.
 */
package quiz

import com.brasaren.vpsjangipur.ui.quiz.QuizActivity

class QuizFinishHandler(private val activity: QuizActivity) :
    (com.afollestad.materialdialogs.MaterialDialog) -> Unit {
    override fun invoke(dialog: com.afollestad.materialdialogs.MaterialDialog) {
        activity.finish()
        dialog.dismiss()
    }
}
