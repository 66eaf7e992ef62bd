/*
 * Shows one multiple-choice question: the question text with its asterisk-marked part in bold, and
 * the options bound to the option container's existing child views. Clicking an option paints it
 * in the accent color, resets the previously chosen one to white, stores the choice in QuizCache
 * and tells the host through McqListener. highlightAnswer redraws the saved choice from QuizCache,
 * so onViewCreated must already have run and set mQuestion.
 */
package app.assessment.question

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.style.StyleSpan
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import app.assessment.QuizCache
import app.assessment3.Assessment
import app.base2.BaseFragment2
import app.util.hasText
import app.util.reset
import app.util.setSpannedText
import com.brasaren.vpsjangipur.R
import timber.log.Timber

class McqFragment : BaseFragment2() {
    companion object {
        /**
         * Create the fragment through this factory so the question travels in the arguments bundle
         * under the same key that onViewCreated reads back; the question must be Parcelable for
         * putParcelable.
         */
        fun newInstance(question: Assessment.Question): McqFragment {
            val fragment = McqFragment()

            val args = Bundle()
            args.putParcelable("com.brasaren.vpsjangipur:BUNDLE_KEY_QUESTION", question)
            fragment.arguments = args

            return fragment
        }
    }

    /**
     * Implemented by the host; onOptionSelected runs only after the choice is already stored in
     * QuizCache.
     */
    interface McqListener {
        fun onOptionSelected()
    }

    override fun getLayout(): Int {
        return R.layout.fragment_mcq
    }

    override fun getMenu(): Int {
        return 0
    }

    /**
     * Set in onViewCreated from the arguments; highlightAnswer and the click listener read it, so
     * calling them earlier throws UninitializedPropertyAccessException.
     */
    lateinit var mQuestion: Assessment.Question

    /**
     * The option view currently painted in the accent color, kept so the next click can reset it
     * to white; null until an option is chosen.
     */
    var selectedView: View? = null

    var listener: McqListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Only a host context that implements McqListener is remembered; otherwise choices are
        // still saved but nobody is notified.
        if (context is McqListener)
            listener = context
    }

    override fun onDetach() {
        super.onDetach()

        // Cleared so that clicks arriving after detach do not call into the old host.
        listener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val args = arguments
        // Without arguments nothing is bound and mQuestion stays uninitialized.
        if (args != null) {
            mQuestion = args.getParcelable("com.brasaren.vpsjangipur:BUNDLE_KEY_QUESTION")!!
            requireView().findViewById<TextView>(R.id.lblMcqQuestion).apply {
                try {
                    if (hasText(mQuestion.text)) {
                        val text = mQuestion.text
                        // The part between the first and the last asterisk is shown in bold
                        setSpannedText(SpannedString(SpannableStringBuilder().apply {
                            // For "Find the *odd* one" this yields "Find the " plain, "odd" bold
                            // and " one" plain. With no asterisk, indexOf returns -1 and
                            // substring(0, -1) throws. With a single asterisk the bold range
                            // starts past its end and also throws. Both cases land in the catch,
                            // which shows the plain text.
                            val firstAsterisk = text.indexOf('*')
                            val lastAsterisk = text.lastIndexOf('*')
                            append(text.substring(0, firstAsterisk))

                            val start = length
                            append(text.substring(firstAsterisk + 1, lastAsterisk))
                            setSpan(StyleSpan(Typeface.BOLD), start, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

                            append(text.substring(lastAsterisk + 1, text.length))
                        }))
                    } else {
                        this.text = mQuestion.text
                    }
                } catch (e: Exception) {
                    this.text = mQuestion.text
                }
            }

            requireView().findViewById<LinearLayout>(R.id.mcqOptionContainer).run {
                // Options are matched to children by position: children past the last option keep
                // their layout content and only log, and options beyond childCount get no view.
                for (index in 0 until childCount) {
                    val child = getChildAt(index)

                    if (index < mQuestion.options.size) {
                        val option = mQuestion.options[index]
                        (child as TextView).run {
                            reset()
                            text = option.option
                            tag = option
                            // Each option view gets its own listener holding its option, so a
                            // click knows which option to store without reading the tag.
                            setOnClickListener(OptionClickListener(option, this@McqFragment))
                        }
                    } else Timber.d("Cannot find view for option number ".plus(index).plus(", ignoring..."))
                }
            }
        }
    }

    /**
     * index stays -1 when no attempt is cached or the cached id matches no option, and then every
     * option is painted white.
     */
    fun highlightAnswer() {
        var index = -1
        QuizCache.getAttempt(mQuestion)?.let { option ->
            index = mQuestion.options.indexOfFirst { it.id == option.id }
        }
        requireView().findViewById<LinearLayout>(R.id.mcqOptionContainer).run {
            for (cIndex in 0 until childCount) {
                val child = getChildAt(cIndex)

                if (index == cIndex) {
                    selectedView = child
                    // The matched child becomes selectedView so that a later click resets it to
                    // white.
                    setOptionColor(child, context!!.getColor(com.brasaren.myelsalib.R.color.colorAccent))
                } else {
                    setOptionColor(child, Color.WHITE)
                }
            }
        }
    }

    /**
     * Each option view's background must be a GradientDrawable or the cast throws
     * ClassCastException; setColor then replaces its fill.
     */
    fun setOptionColor(view: View, @ColorInt color: Int) {
        (view.background as GradientDrawable).apply {
            this.setColor(color)
        }
    }

    class OptionClickListener constructor(
            private val option: Assessment.Question.Option,
            private val fragment: McqFragment
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            fragment.run {
                // Resetting the old view first keeps only one option in the accent color after
                // each click.
                selectedView?.let {
                    setOptionColor(it, Color.WHITE)
                }

                selectedView = v

                setOptionColor(v, context!!.getColor(com.brasaren.myelsalib.R.color.colorAccent))

                // The attempt is saved before the listener runs, so the host can already read it
                // from QuizCache inside onOptionSelected.
                QuizCache.putAttempt(mQuestion, option)

                listener?.onOptionSelected()
            }
        }
    }
}
