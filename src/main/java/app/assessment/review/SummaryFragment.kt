/*
 * Shows an assessment's outcome from a Result, an optional completed content and the time taken in
 * seconds, all passed in through arguments. onViewCreated fills the score with a message, an
 * animated progress bar, the unanswered, correct and incorrect counts, a marks fraction and a
 * formatted duration. The share button builds a message from the content name and the score text.
 * The answers button tells the host activity through SummaryCallbacks, and onAttach requires the
 * activity to implement that interface.
 */
package app.assessment.review

import android.content.Context
import android.os.Bundle
import android.text.style.RelativeSizeSpan
import android.view.View
import androidx.annotation.LayoutRes
import androidx.annotation.MenuRes
import androidx.core.text.buildSpannedString
import androidx.core.text.inSpans
import app.activity.model2.Activity2
import app.assessment3.Assessment.Result
import app.base2.BaseFragment2
import app.lifecycle.CoroutineUtils
import app.util.ViewUtils2
import com.brasaren.vpsjangipur.R
import kotlinx.android.synthetic.main.fragment_summary.*
import java.text.DecimalFormat

@Suppress("SpellCheckingInspection")
class SummaryFragment : BaseFragment2() {

    private lateinit var result: Result
    /**
     * This can be null because newInstance accepts null content.
     */
    private var completedContent: Activity2.Content? = null
    /**
     * This is in seconds. Without a stored value, getInt returns 0 and the time shows "00:00".
     */
    private var timeTaken: Int = 0
    private var callbacks: SummaryCallbacks? = null

    @LayoutRes
    override fun getLayout(): Int = R.layout.fragment_summary

    @MenuRes
    override fun getMenu(): Int = 0

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.apply {
            // The result is required, because the non-null assertion throws if the arguments lack
            // it.
            result = getParcelable<Result>(BUNDLE_KEY_ASSESSMENT_RESULT)!!
            completedContent = getParcelable(BUNDLE_KEY_COMPLETED_CONTENT)
            timeTaken = getInt(BUNDLE_KEY_TIME_TAKEN)
            val percentage = result.percentage
            assessmentScore.run {
                val spannableString = buildSpannedString {
                    append("$percentage%\n")
                    // The comparison is strict, so a score of 85 shows "Try again" and 86 shows
                    // "Congratulations", each at 30% of the score's text size.
                    if (percentage > 85) {
                        inSpans(RelativeSizeSpan(0.3f)) {
                            append("Congratulations")
                        }
                    } else {
                        inSpans(RelativeSizeSpan(0.3f)) {
                            append("Try again")
                        }
                    }
                }
                text = spannableString
                // The raw percentage is also kept as the view's tag.
                tag = percentage
            }
            assessmentProgress.setProgress(percentage, true)
            // The unanswered line is shown only for a positive count; zero passes the view to
            // hide.
            if (result.unanswered > 0) {
                ViewUtils2.show(assessmentUnansweredCount)
                assessmentUnansweredCount.run {
                    text = getString(R.string.temp_unanswered_count, result.unanswered)
                }
            } else {
                ViewUtils2.hide(assessmentUnansweredCount)
            }
            assessmentOutcome.run {
                ViewUtils2.setFormattedText(
                    this,
                    "<sup>${result.markObtained}</sup>/<sub>${result.totalQuestions}</sub>"
                )
            }
            assessmentCorrectCount.run {
                text = getString(R.string.temp_correct_count, result.markObtained)
            }
            assessmentIncorrectCount.run {
                text = getString(R.string.temp_incorrect_count, result.wrongAttempts)
            }
            assessmentTimeTaken.run {
                val spannableString = buildSpannedString {
                    inSpans(RelativeSizeSpan(0.8f)) {
                        append("Time taken\n")
                    }
                    inSpans(RelativeSizeSpan(1.2f)) {
                        append(buildString {
                            val formatter = DecimalFormat("00")
                            // For example, 3725 seconds gives hours 1, minutes 62 % 60 = 2 and
                            // seconds 5, shown as "01:02:05". 125 seconds has zero hours and shows
                            // "02:05". DecimalFormat("00") pads each part to two digits but does
                            // not cut longer values.
                            val hours = (timeTaken / 3600)
                            val minutes = (timeTaken / 60) % 60
                            val seconds = (timeTaken % 60)
                            if (hours == 0) {
                                append(formatter.format(minutes))
                                append(":")
                                append(formatter.format(seconds))
                            } else {
                                append(formatter.format(hours))
                                append(":")
                                append(formatter.format(minutes))
                                append(":")
                                append(formatter.format(seconds))
                            }
                        })
                    }
                }
                text = spannableString
            }
        }
        fabShare.setOnClickListener {
            // Sharing does nothing while the fragment has no context.
            context?.let { context ->
                val shareableText = getString(
                    R.string.msg_share_assessment,
                    completedContent?.name,
                    ViewUtils2.takeText(assessmentScore),
                    ViewUtils2.getStringResource(this, R.string.app_link)
                )
                CoroutineUtils.shareText(context, shareableText, "Assessment")
            }
        }
        summaryBack.setOnClickListener { goBack() }
        // The safe call means a tap after onDetach reaches no host.
        btnAnswers.setOnClickListener { callbacks?.onReviewAnswers() }
    }

    private fun goBack() = onBackPressed()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement SummaryCallbacks, or attaching throws a
        // RuntimeException.
        if (context is SummaryCallbacks) callbacks = context
        else throw RuntimeException(
            "$context must implement AssessmentSummaryCallbacks"
        )
    }

    override fun onDetach() {
        super.onDetach()
        // The reference is cleared so the fragment holds no activity after detach.
        callbacks = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    interface SummaryCallbacks {
        fun onReviewAnswers()
    }

    companion object TestResultFragmentFactory {
        private const val BUNDLE_KEY_ASSESSMENT_RESULT =
            "com.brasaren.vpsjangipur:BUNDLE_KEY_ASSESSMENT_RESULT"
        private const val BUNDLE_KEY_COMPLETED_CONTENT =
            "com.brasaren.vpsjangipur:BUNDLE_KEY_COMPLETED_CONTENT"
        private const val BUNDLE_KEY_TIME_TAKEN =
            "com.brasaren.vpsjangipur:BUNDLE_KEY_TIME_TAKEN"

        /**
         * timeTaken is in seconds, because onViewCreated splits it into hours, minutes and seconds
         * by 3600 and 60.
         */
        fun newInstance(
            completedContent: Activity2.Content?,
            result: Result,
            timeTaken: Int
        ) = SummaryFragment().apply {
            arguments = Bundle().apply {
                putParcelable(BUNDLE_KEY_COMPLETED_CONTENT, completedContent)
                putParcelable(BUNDLE_KEY_ASSESSMENT_RESULT, result)
                putInt(BUNDLE_KEY_TIME_TAKEN, timeTaken)
            }
        }
    }
}
