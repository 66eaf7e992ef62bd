/*
 * Shows one multiple-choice question, reading it from the arguments that newInstance writes and
 * filling the option views of its layout in order. Tapping an option notifies the host, which must
 * implement OnOptionClickListener. The tap also moves the highlight from the previously tapped
 * view to the new one and records the choice in QuizCache.
 */
package quiz

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import app.assessment.QuizCache
import app.assessment3.Assessment
import app.base2.BaseFragment2
import com.brasaren.vpsjangipur.R
import app.util.getColor
import timber.log.Timber

/**
 * Fragment for showing a single question to the user at a time
 */
class QuizQuestionFragment : BaseFragment2() {

    /**
     * The option view that is highlighted now, kept so its tint can be restored when another
     * option is tapped.
     */
    private var selectedView: View? = null

    private lateinit var mQuestion: Assessment.Question
    override fun getLayout(): Int = R.layout.fragment_contest

    override fun getMenu(): Int = 0
    private var listener: OnOptionClickListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Attaching to a host that does not implement the listener fails at once with a
        // RuntimeException.
        when (context) {
            is OnOptionClickListener -> listener = context
            else -> throw RuntimeException("$context must implement OnOptionClickListeners")
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without arguments nothing is set up, and arguments that lack the question key make the
        // forced non-null read throw.
        arguments?.let { arguments ->
            mQuestion = arguments.getParcelable("bundle_key_question")!!

            requireView().findViewById<TextView>(R.id.lblMcqQuestion).apply {
                text = mQuestion.text
            }

            requireView().findViewById<LinearLayout>(R.id.mcqOptionContainer).apply {
                (0 until childCount).forEach { index ->
                    val childView = getChildAt(index)
                    // Children are paired with options by index: with four children and three
                    // options, the fourth child is left unchanged and only logged.
                    if (index < mQuestion.options.size) {
                        val option = mQuestion.options[index]
                        (childView as TextView).apply {
                            text = option.option
                            tag = option
                        }

                        childView.setOnClickListener {
                            listener?.onOptionClicked("t")
                            // The earlier selection goes back to the accent colour before the new
                            // view takes the pressed colour, so at most one option looks selected.
                            selectedView?.tintBackground(getColor(requireContext(), R.color.buttonAccent))
                            selectedView = it
                            it.tintBackground(getColor(requireContext(), R.color.buttonPress))
                            QuizCache.putAttempt(mQuestion, option)
                        }
                    } else {
                        Timber.d("Cannot find view for option number $index, ignoring...")
                    }
                }
            }
        }
    }

    /**
     * Each option's background must be a GradientDrawable, or this cast throws.
     */
    private fun View.tintBackground(@ColorInt color: Int) {
        (background as GradientDrawable).setColor(color)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Stores the question under the same key that onViewCreated reads back.
         */
        fun newInstance(question: Assessment.Question): QuizQuestionFragment {
            val fragment = QuizQuestionFragment()
            val b = Bundle()
            b.putParcelable("bundle_key_question", question)
            fragment.arguments = b
            return fragment
        }
    }

    interface OnOptionClickListener {
        fun onOptionClicked(optionText: String)
    }
}
