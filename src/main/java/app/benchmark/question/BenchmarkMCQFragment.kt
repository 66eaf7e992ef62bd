/*
 * Shows one multiple-choice question, found in BenchmarkCache by the id in the fragment arguments.
 * The question text is shown with an optional bold segment, and the option TextViews in
 * mcqOptionContainer are filled in. Clicking an option highlights it, stores that option in
 * BenchmarkCache.optionColors under its question, and tells the host through Callback. The host
 * Context must implement Callback, which onAttach checks. onDetach clears the reference, so a
 * click after that notifies no one.
 */
package app.benchmark.question

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.StyleSpan
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.base2.BaseFragment2
import app.util.ViewUtils2
import com.brasaren.vpsjangipur.R
import timber.log.Timber

class BenchmarkMCQFragment : BaseFragment2() {
    private var callback: Callback? = null
    /**
     * Holds the last clicked option view so its background can be reset on the next click; it
     * starts as null, so the first click has nothing to reset.
     */
    private var selectedView: View? = null

    interface Callback {
        fun onOptionSelected()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context !is Callback) {
            throw RuntimeException(context.toString() + " must implement BenchmarkMCQFragment.Callback")
        }
        callback = context
    }

    override fun onDetach() {
        super.onDetach()
        callback = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = arguments
        if (args != null) {
            // The "!!" throws if the id argument is missing; an id with no cached question gives
            // null, and the view is then left unfilled.
            val question = BenchmarkCache.questionsById[args.getString("bundle_benchmark_question_id")!!]
            if (question != null) {
                val lblMcqQuestion = requireView().findViewById<TextView>(R.id.lblMcqQuestion)
                // Text with no '*' makes indexOf return -1, so substring(0, -1) throws and the
                // catch shows plain text. Text with a single '*' gives firstStar equal to
                // lastStar, so the middle substring has begin greater than end and also falls back
                // to plain text.
                try {
                    // Plain text is used when isEmptyText is true; otherwise the text is split on
                    // asterisks so the part between the first and last '*' is bold, e.g. "Pick
                    // *one* word" shows "one" in bold.
                    if (ViewUtils2.isEmptyText(question.question)) {
                        lblMcqQuestion.text = question.question
                    } else {
                        val text = question.question
                        val builder = SpannableStringBuilder()

                        // Question part before the first asterisk
                        val firstStar = text.indexOf('*')
                        val lastStar = text.lastIndexOf('*')
                        val before = text.substring(0, firstStar)
                        builder.append(before)

                        // 2nd part between the two asterisks
                        run {
                            val span = StyleSpan(Typeface.BOLD)
                            // The builder length is taken before appending, so the bold span
                            // covers exactly the text between the asterisks.
                            val length = builder.length
                            val middle = text.substring(firstStar + 1, lastStar)
                            builder.append(middle)
                            builder.setSpan(span, length, builder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                        }

                        // 3rd part after the last asterisk
                        val after = text.substring(lastStar + 1, text.length)
                        builder.append(after)
                        ViewUtils2.setText(lblMcqQuestion, SpannedString(builder))
                    }
                } catch (ex: Exception) {
                    lblMcqQuestion.text = question.question
                }

                val optionPanel = requireView().findViewById<LinearLayout>(R.id.mcqOptionContainer)
                val optionCount = optionPanel.childCount
                // The loop runs over the layout's child views, not the options. A child with no
                // matching option is only logged, and an option past the last child is never
                // shown.
                for (j in 0 until optionCount) {
                    val optionView = optionPanel.getChildAt(j)
                    if (j < question.options.size) {
                        val option = question.options[j]
                        // Every child in the panel must be a TextView, or this cast throws.
                        val ov = optionView as TextView
                        ViewUtils2.show(optionView)
                        ov.text = option.option
                        ov.tag = option
                        optionView.setOnClickListener {
                            // The previously selected option background is reset to white and the
                            // new selection coloured, so only one option looks selected.
                            selectedView?.let { previous -> (previous.background as GradientDrawable).setColor(Color.WHITE) }
                            selectedView = it
                            (it.background.mutate() as GradientDrawable).setColor(ViewUtils2.getColor(requireContext(), R.color.buttonPress))
                            // Keyed by question, so a later click replaces the earlier choice and
                            // only one option is kept per question.
                            BenchmarkCache.optionColors[question] = option
                            callback?.onOptionSelected()
                        }
                    } else {
                        Timber.d("Cannot find view for option number $j, ignoring...")
                    }
                }
            }
        }
    }

    /**
     * Layout resource this fragment shows.
     */
    override fun getLayout(): Int = R.layout.fragment_mcq

    override fun getMenu(): Int = 0

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
