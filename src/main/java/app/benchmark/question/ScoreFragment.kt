/*
 * Shows a score passed in the fragment arguments as two lines: a "Score" label, then the number at
 * double size. If there are no arguments, nothing is written to the score view. The text is built
 * in a SpannableStringBuilder and then copied into an immutable SpannedString for display.
 */
package app.benchmark.question

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.RelativeSizeSpan
import android.view.View
import android.widget.TextView
import app.base2.BaseFragment2
import com.brasaren.vpsjangipur.R
import app.util.ViewUtils2

class ScoreFragment : BaseFragment2() {

    override fun getLayout(): Int {
        return R.layout.fragment_next_mibt_question_set
    }

    override fun getMenu(): Int {
        return 0
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.let {
            // Bundle.getInt returns 0 when the key is missing, so a missing value is read as 0 and
            // does not throw.
            val questionSets: Int = it.getInt("bundle_benchmark_sets")
            val score: Int = it.getInt("bundle_benchmark_score")

            // The label and score are wrapped in an immutable SpannedString before being handed to
            // ViewUtils2.setSpannedText with the score TextView.
            ViewUtils2.setSpannedText(
                requireView().findViewById<TextView>(R.id.mibtScore),
                SpannedString(
                    SpannableStringBuilder().apply {
                        this.append("Score\n")
                        val span = RelativeSizeSpan(2f)
                        // The score itself is shown at twice the label size
                        val start = this.length
                        // The start index is taken before appending, so the span covers only the
                        // digits: for score 42, "Score\n" is 6 characters, and the span runs from
                        // 6 to 8.
                        this.append(score.toString())
                        // With SPAN_INCLUSIVE_EXCLUSIVE, text inserted at the start of the span
                        // would be enlarged and text added after it would not; the span is applied
                        // after the digits are already appended.
                        this.setSpan(
                            span,
                            start,
                            this.length,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                        )
                    }
                )
            )
        }
    }
}
