/*
 * Shows an assessment result passed in the fragment arguments. The display has a percentage with a
 * smaller verdict line, a circular progress, counts of unanswered, correct and incorrect answers,
 * a marks fraction and the time taken. The host context must implement AssessmentSummaryCallbacks:
 * onAttach checks this, and onDetach clears the reference. The answers button forwards through
 * that reference. The share button reuses the text written into the score view, so it relies on
 * onViewCreated having filled that view from the arguments.
 */
package app.assessment.result

import android.content.Context
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.RelativeSizeSpan
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import app.activity.model3.Content
import app.assessment3.Assessment
import app.base2.BaseFragment2
import app.lifecycle.CoroutineUtils
import app.util.ViewUtils2
import com.brasaren.vpsjangipur.R
import com.brasaren.vpsjangipur.widget.CircularProgressView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import java.text.DecimalFormat

class AssessmentSummaryFragment : BaseFragment2() {

  /**
   * Assigned only in onViewCreated from the arguments. Because it is lateinit, reading it before
   * then throws.
   */
  private lateinit var mResult: Assessment.Result

  /**
   * Optional; only its name is read, and only when building the share message, where a missing
   * value passes null to the format.
   */
  private var completedContent: Content? = null

  private var callbacks: AssessmentSummaryCallbacks? = null

  /**
   * Elapsed time in seconds, read from the arguments and split into hours, minutes and seconds for
   * display; it stays 0 when the key is absent.
   */
  private var timeTaken: Int = 0

  override fun getLayout(): Int = R.layout.fragment_summary
  override fun getMenu(): Int = 0

  interface AssessmentSummaryCallbacks {

    fun showAnswers()
  }

  override fun onAttach(context: Context) {
    super.onAttach(context)

    // Fails fast with a RuntimeException, so a host that lacks the interface crashes on attach
    // instead of leaving the answers button inert.
    if (context is AssessmentSummaryCallbacks) {
      this.callbacks = context
    } else {
      throw RuntimeException(context.toString() + " must implement AssessmentSummaryCallbacks")
    }
  }

  override fun onDetach() {
    super.onDetach()
    // Drops the host reference so a detached fragment keeps no hold on the activity; the answers
    // click then does nothing.
    this.callbacks = null
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    val bundle = arguments
    if (bundle != null) {
      // The result is required, and the !! throws if it is missing, while the completed content
      // and time taken may be absent.
      mResult = bundle.getParcelable("com.brasaren.vpsjangipur:BUNDLE_KEY_ASSESSMENT_RESULT")!!
      completedContent =
        bundle.getParcelable("com.brasaren.vpsjangipur:BUNDLE_KEY_COMPLETED_CONTENT")
      timeTaken = bundle.getInt("com.brasaren.vpsjangipur:BUNDLE_KEY_TIME_TAKEN")

      val scoreTextView = view.findViewById<TextView>(R.id.assessmentScore)

      val percentage = mResult.percentage
      val percBuilder = SpannableStringBuilder()

      // The trailing newline puts the verdict on its own line beneath the number.
      percBuilder.append("${percentage}%\n")

      // The threshold is strict: 86 yields "Congratulations" and 85 yields "Try again". Either
      // verdict is drawn at 0.3 times the size of the percentage.
      if (percentage > 85) {
        val start = percBuilder.length
        percBuilder.append("Congratulations")
        percBuilder.setSpan(
          RelativeSizeSpan(0.3f),
          start,
          percBuilder.length,
          Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
      } else {
        val start = percBuilder.length
        percBuilder.append("Try again")
        percBuilder.setSpan(
          RelativeSizeSpan(0.3f),
          start,
          percBuilder.length,
          Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
      }

      // Copies the builder into an immutable SpannedString, so later edits to the builder cannot
      // reach the view.
      scoreTextView.text = SpannedString(percBuilder)

      // Keeps the raw percentage on the view as its tag, separate from the styled text.
      requireView().findViewById<TextView>(R.id.assessmentScore).tag = percentage
      requireView().findViewById<CircularProgressView>(R.id.assessmentProgress)
        .setProgress(mResult.percentage,
        true)

      // The unanswered line appears only when at least one question was left unanswered; otherwise
      // it is hidden.
      if (mResult.unanswered > 0) {
        ViewUtils2.show(requireView().findViewById<TextView>(R.id.assessmentUnansweredCount))
        requireView().findViewById<TextView>(R.id.assessmentUnansweredCount).text =
          getString(R.string.temp_unanswered_count, mResult.unanswered)
      } else {
        ViewUtils2.hide(requireView().findViewById<TextView>(R.id.assessmentUnansweredCount))
      }

      // Shown as a fraction: obtained marks over total questions
      val outcomeBuilder: StringBuilder =
        StringBuilder()
          .append("<sup>")
          .append(mResult.markObtained)
          .append("</sup>/<sub>")
          .append(mResult.totalQuestions)
          .append("</sub>")
      // Rendered as HTML so the sup and sub tags take effect, for example 7 marks out of 10
      // questions gives a raised 7 over a lowered 10.
      ViewUtils2.setHtml(requireView().findViewById<TextView>(R.id.assessmentOutcome),
        outcomeBuilder.toString())

      requireView().findViewById<TextView>(R.id.assessmentCorrectCount).text =
        getString(R.string.temp_correct_count, mResult.markObtained)
      requireView().findViewById<TextView>(R.id.assessmentIncorrectCount).text =
        getString(R.string.temp_incorrect_count, mResult.wrongAttempts)

      val timeBuilder = SpannableStringBuilder()
      val timeTextView = requireView().findViewById<TextView>(R.id.assessmentTimeTaken)

      // The builder is still empty here, so the label span runs from index 0 to the end of "Time
      // taken\n". It is drawn at 0.8 times the base size, and the time after it at 1.2 times.
      val length = timeBuilder.length
      timeBuilder.append("Time taken\n")
      timeBuilder.setSpan(RelativeSizeSpan(0.8f),
        length,
        timeBuilder.length,
        Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

      val length2 = timeBuilder.length
      val format = DecimalFormat("00")
      // For timeTaken 3725: hours 1, minutes 62 % 60 = 2, seconds 5, giving "01:02:05". For 125
      // the hours are 0, giving "02:05". The "00" pattern pads each part to two digits.
      val hours = timeTaken / 3600
      val minutes = timeTaken / 60 % 60
      val seconds = timeTaken % 60

      // mm:ss below one hour, hh:mm:ss from then on
      if (hours == 0) {
        timeBuilder.append(format.format(minutes) + ":" + format.format(seconds))
      } else {
        timeBuilder.append(
          format.format(hours) + ":" + format.format(minutes) + ":" + format.format(seconds))
      }

      timeBuilder.setSpan(RelativeSizeSpan(1.2f),
        length2,
        timeBuilder.length,
        Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
      timeTextView.text = SpannedString(timeBuilder)
    }

    // Builds the message from the content name, the score view's current text (percentage plus
    // verdict) and the app link, and shares it only while a context is attached.
    requireView().findViewById<FloatingActionButton>(R.id.fabShare).setOnClickListener {
      context?.let {
        val message = getString(R.string.msg_share_assessment,
          completedContent?.name,
          ViewUtils2.text(requireView().findViewById<TextView>(R.id.assessmentScore)),
          ViewUtils2.stringOf(this, R.string.app_link))
        CoroutineUtils.shareText(it, message, "Assessment")
      }
    }

    requireView().findViewById<ImageButton>(R.id.summaryBack).setOnClickListener {
      onBackPressed()
    }

    // The safe call makes the click a no-op once onDetach has cleared the callbacks.
    requireView().findViewById<Button>(R.id.btnAnswers).setOnClickListener {
      callbacks?.showAnswers()
    }
  }
}
