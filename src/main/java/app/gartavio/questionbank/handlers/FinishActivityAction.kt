/*
 * Dialog button callback that finishes the held RandomQuestionActivity first, then dismisses the
 * dialog whose button triggered it.
 */
package app.gartavio.questionbank.handlers

import com.afollestad.materialdialogs.MaterialDialog
import com.brasaren.vpsjangipur.ui.gartavio.questionbank.RandomQuestionActivity

class FinishActivityAction(private val activity: RandomQuestionActivity) : (MaterialDialog) -> Unit {
    override fun invoke(dialog: MaterialDialog) {
        activity.finish()
        dialog.dismiss()
    }
}
