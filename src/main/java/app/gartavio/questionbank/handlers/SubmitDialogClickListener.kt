/*
 * Asks the user to confirm finishing an assessment and, on Yes, stops the question timer and ends
 * the attempt by question type. Fill-in-the-blank and unlisted types score in the background
 * through AssessmentSubmitAction with the processing state on. Short-answer types go straight to a
 * fresh dashboard task. Match-the-following types only read the fragment's questions and attempts
 * before closing. A new dialog and confirm action are built on each click.
 */
package app.gartavio.questionbank.handlers

import android.content.Intent
import android.view.View
import android.widget.ImageButton
import app.util.loadingAnimation
import com.afollestad.materialdialogs.MaterialDialog
import com.brasaren.vpsjangipur.R
import app.assessment.question.MtfQuestionFragment
import com.brasaren.vpsjangipur.ui.dashboard.DashboardActivity
import com.brasaren.vpsjangipur.ui.gartavio.questionbank.RandomQuestionActivity
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.intentFor

class SubmitDialogClickListener(private val activity: RandomQuestionActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        val submitDialog = MaterialDialog(activity)
        submitDialog.title(text = "Submit assessment")
        submitDialog.message(text = "Are you sure you want to finish taking assessment?")
        submitDialog.positiveButton(text = "Yes", click = SubmitConfirmAction())
        submitDialog.negativeButton(text = "No", click = DismissDialogAction)
        submitDialog.show()
    }

    private object DismissDialogAction : (MaterialDialog) -> Unit {
        override fun invoke(dialog: MaterialDialog) = dialog.dismiss()
    }

    private inner class SubmitConfirmAction : (MaterialDialog) -> Unit {
        override fun invoke(dialog: MaterialDialog) {
            // Removing the pending timer callbacks and nulling the handler stops the timer from
            // ticking while results are computed; the ?. makes a repeat confirmation skip the
            // removal.
            activity.timerHandler?.removeCallbacks(activity.timerTask)
            activity.timerHandler = null
            // Types are matched as exact strings, so any spelling not listed here falls to the
            // else branch and is scored like the fill-in-the-blank types.
            when(activity.type) {
                "FTB_UN",
                "FTB_SN",
                "FTB_GR_VOC" -> {
                    // Only the fill-in-the-blank types also animate the description button as a
                    // loading indicator before background scoring starts.
                    val btnDesc = activity.findViewById<ImageButton>(R.id.assessmentDesc)
                    activity.loadingAnimation(btnDesc)
                    activity.isProcessing(true)
                    activity.doAsync(task = AssessmentSubmitAction(activity))
                    dialog.dismiss()
                }

                "MTF",
                "MTF_UN",
                "LIST_GR_VOC",
                "MTF_SN" -> {
                    // The cast expects an MtfQuestionFragment in the container; another fragment,
                    // or none, makes it throw.
                    val mtfFragment =
                            activity.supportFragmentManager.findFragmentById(R.id.assessment_container) as MtfQuestionFragment
                    val pairs = mtfFragment.mQuestions
                    val anwers = mtfFragment.getAttempts()
                    dialog.dismiss()
                }

                "Short Question",
                "ShortQuestion_SN",
                "ShortQuestion_UN",
                "ShortQuestion_WRITING",
                "Complete_The_Following_SN" -> {
                    // finishAffinity closes this task's activities, and the flags start the
                    // dashboard as the root of a new, cleared task, so Back cannot return to the
                    // assessment.
                    activity.finishAffinity()
                    val intent = activity.intentFor<DashboardActivity>()
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    activity.startActivity(intent)
                    dialog.dismiss()
                }

                else -> {
                    activity.isProcessing(true)
                    activity.doAsync(task = AssessmentSubmitAction(activity))
                    dialog.dismiss()
                }
            }
        }
    }
}
