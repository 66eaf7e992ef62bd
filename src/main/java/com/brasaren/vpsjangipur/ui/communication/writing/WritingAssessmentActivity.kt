/*
 * Runs a timed writing assessment in one activity by swapping fragments in a single container: a
 * guide first, then the question pager once the guide reports a start, then a summary after the
 * user confirms submission. A Handler reposts a runnable every second that redraws the elapsed
 * time and bumps a counter, and that counter becomes the time taken in the summary. Answers and
 * questions live in static collections on QuestionPagerFragment, which this activity clears at
 * start and reads when scoring.
 */
package com.brasaren.vpsjangipur.ui.communication.writing

import android.os.Bundle
import android.os.Handler
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView
import app.base.BaseActivity
import app.assessment3.Assessment.Result
import app.assessment.review.ReviewFragment
import app.assessment.review.SummaryFragment
import app.writing.assessment.AssessmentGuideFragment
import app.writing.assessment.DismissDialogAction
import app.writing.assessment.FinishActivityDialogAction
import app.writing.assessment.QuestionPagerFragment
import com.afollestad.materialdialogs.MaterialDialog
import com.brasaren.vpsjangipur.R
import app.util.hide
import app.util.show
import java.text.DecimalFormat

class WritingAssessmentActivity : BaseActivity(), AssessmentGuideFragment.TakeAssessmentListener,
    SummaryFragment.SummaryCallbacks {
    private var handler: Handler? = null
    /**
     * Seconds shown on the timer; updateTimer displays the value before incrementing it, so the
     * first tick, one second after start, shows 00:00.
     */
    private var elapsedSeconds = 0
    /**
     * A lambda, so this is the activity; posting and removeCallbacks must use this same instance
     * for removal to match.
     */
    private val timerRunnable = Runnable { updateTimer(this) }

    override fun getLayout(): Int {
        return R.layout.activity_assessment
    }

    override fun getMenuRes(): Int {
        return 0
    }

    override fun initView(rendState: Bundle?) {
        val progressBar: ProgressBar = findViewById(R.id.assessmentProgressBar)
        progressBar.hide()
        val guideFragment = AssessmentGuideFragment()
        supportFragmentManager.beginTransaction().replace(R.id.assessment_container, guideFragment)
            .commit()
        val submitTextView: TextView = findViewById(R.id.assessmentSubmit)
        // Only the Yes button scores the answers and swaps in the summary; No just closes the
        // dialog.
        submitTextView.setOnClickListener {
            val materialDialog = MaterialDialog(this@WritingAssessmentActivity)
            materialDialog.title(null, "Submit assessment")
            materialDialog.message(
                null, "Are you sure you want to finish taking assessment?")
            materialDialog.positiveButton(null, "Yes") { showSummary(this@WritingAssessmentActivity)
                it.dismiss() }
            materialDialog.negativeButton(null, "No") { it.dismiss() }
            materialDialog.show()
        }
    }

    override fun onReviewAnswers() {
    }

    override fun onTakeAssessment() {
        val timerTextView: TextView = findViewById(R.id.assessmentTimer)
        timerTextView.show()
        // Stops any loop from an earlier start and clears the activity's field, since Handler has
        // no handler member, so two starts never run two timers.
        handler?.apply {
            removeCallbacks(timerRunnable)
            handler = null
        }
        handler = Handler()
        handler?.postDelayed(timerRunnable, 1000)
        // A new attempt starts with no answers; the shared map still holds an earlier attempt's.
        QuestionPagerFragment.answers.clear()
        QuestionPagerFragment().let { questionPagerFragment ->
            supportFragmentManager.beginTransaction()
                .replace(R.id.assessment_container, questionPagerFragment).commit()
        }
    }

    override fun onBackPressed() {
        // The guide, review and summary screens leave normally; any other fragment here, such as
        // the question pager, is mid-attempt and asks first.
        if ((supportFragmentManager.findFragmentById(R.id.assessment_container)
                    is AssessmentGuideFragment)
            || (supportFragmentManager.findFragmentById(R.id.assessment_container)
                        is ReviewFragment)
            || (supportFragmentManager.findFragmentById(R.id.assessment_container)
                        is SummaryFragment)
        ) {
            super.onBackPressed()
        } else {
            MaterialDialog(this).apply {
                title(null, "Cancel assessment")
                message(null, "Do you want to go back without completing the assessment?")
                positiveButton(null, "Yes", FinishActivityDialogAction(this@WritingAssessmentActivity))
                negativeButton(null, "No", DismissDialogAction)
            }.show()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the repeating post so the runnable no longer touches the views of a destroyed
        // activity.
        handler?.removeCallbacks(timerRunnable)
        handler = null
    }

    companion object {
        private fun updateTimer(activity: WritingAssessmentActivity) {
            val timerTextView: TextView = activity.findViewById(R.id.assessmentTimer)
            val df = DecimalFormat("00")
            // For 3725 seconds this gives 1 hour, 2 minutes and 5 seconds, shown as 01:02:05; for
            // 125 the hour is 0 and only 02:05 is shown.
            val dh = activity.elapsedSeconds / 3600
            val dm = ( activity.elapsedSeconds % 3600) / 60
            val ds = activity.elapsedSeconds % 60

            val s = if (dh == 0)
                "${df.format(dm)}:${df.format(ds)}"
            else
                "${df.format(dh)}:${df.format(dm)}:${df.format(ds)}"

            timerTextView.text = s

            activity.elapsedSeconds++
            activity.handler?.postDelayed(activity.timerRunnable, 1000)
        }

        private fun showSummary(activity: WritingAssessmentActivity) {
            var corrected = 0
            var wrong = 0
            var skipped = 0

            // Answers are keyed by the question index as a string; a missing key counts as
            // skipped, and a present one is correct only when its value equals the fullQuestions
            // element at that index.
            QuestionPagerFragment.fullQuestions.forEachIndexed { index, question ->
                if (QuestionPagerFragment.answers.containsKey(index.toString())) {
                    if (QuestionPagerFragment.answers[index.toString()] ==
                        question
                    ) {
                        corrected++
                    } else {
                        wrong++
                    }
                } else {
                    skipped++
                }

            }
            val optionalTimeTaken =
                activity.elapsedSeconds
            // Taken from the size of blankQuestions, not from the answers map.
            val unattempted = QuestionPagerFragment.blankQuestions.size
            val summaryFragment = SummaryFragment.newInstance(null,
                Result(
                    corrected,
                    wrong,
                    skipped,
                    unattempted), optionalTimeTaken)
            // Hides the timer, guide and submit controls so the summary offers no way back into
            // the attempt.
            val timerTextView: TextView = activity.findViewById(R.id.assessmentTimer)
            timerTextView.hide()
            val guideIcon: ImageButton = activity.findViewById(R.id.assessmentDesc)
            guideIcon.hide()
            val submitTextView: TextView = activity.findViewById(R.id.assessmentSubmit)
            submitTextView.hide()
            activity.supportFragmentManager.beginTransaction()
                .replace(R.id.assessment_container, summaryFragment).commit()
        }
    }
}
