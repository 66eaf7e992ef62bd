/*
 * Shows one multiple-choice question. newInstance stores the question in the arguments, and
 * onViewCreated reads it back, writes its text and fills the option views in mcqOptionContainer,
 * giving each filled view a click listener. A click records the attempt in QuizCache, notifies the
 * host through OnOptionClickListener and moves the highlight from the previous selection to the
 * clicked view. onAttach requires the host to implement that interface, and onDetach drops the
 * reference.
 */
package app.contest.dialog

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import app.assessment.QuizCache
import app.assessment3.Assessment
import app.base2.BaseFragment2
import app.util.ViewUtils2
import com.brasaren.vpsjangipur.R
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

/**
 * Fragment to display the MCQ questions
 */
class McqQuestionFragment : BaseFragment2() {
    lateinit var mQuestion: Assessment.Question
    /**
     * The option view currently highlighted. It is null until the first click, and only one view
     * holds the highlight at a time.
     */
    var selectedView: View? = null

    var optionClickListener: OnOptionClickListener? = null


    interface OnOptionClickListener {
        fun onOptionClick(option: String)
    }

    companion object {
        fun newInstance(question: Assessment.Question): McqQuestionFragment {
            val fragment = McqQuestionFragment()
            val args = Bundle()
            args.putParcelable("bundle_key_question", question)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Attaching to a context that does not implement OnOptionClickListener throws a
        // RuntimeException.
        optionClickListener =
            if (context is OnOptionClickListener) context else throw RuntimeException(context.toString() + " must implement OnOptionClickListeners")
    }

    override fun onDetach() {
        super.onDetach()
        optionClickListener = null
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        // This shadows the saved-state parameter, so only the fragment arguments are read. With no
        // arguments, nothing is filled.
        val bundle = arguments
        if (bundle != null) {
            mQuestion = bundle.getParcelable<Parcelable>("bundle_key_question")!! as Assessment.Question
            val lblQuestion = requireView().findViewById(R.id.lblMcqQuestion) as TextView
            lblQuestion.text = mQuestion.text
            val optionContainer = requireView().findViewById(R.id.mcqOptionContainer) as LinearLayout
            val count = optionContainer.childCount
            // Options are paired with views by index. Four child views and three options leave the
            // fourth view with no text or listener, and any options beyond the child count are not
            // shown.
            for (i in 0 until count) {
                val textView = optionContainer.getChildAt(i)
                if (i < mQuestion.options.size) {
                    val option = mQuestion.options[i]
                    textView as TextView
                    textView.text = option.option
                    textView.tag = option
                    textView.setOnClickListener(McqOptionClickListener(option, bundle, this))
                } else {
                    MissingOptionMessage(i)
                }
            }
        }
    }


    class McqOptionClickListener(
        var option: Assessment.Question.Option,
        var args: Bundle,
        var fragment: McqQuestionFragment
    ) : View.OnClickListener {
        override fun onClick(view: View) {
            // Recorded on every click, including repeat clicks on the same option, and before the
            // host is told: on the last question the host scores at once.
            QuizCache.putAttempt(fragment.mQuestion, option)
            if (fragment.optionClickListener != null) fragment.optionClickListener!!.onOptionClick(
                "t"
            )

            // The previous selection returns to buttonAccent before the clicked view turns
            // buttonPress, so clicking the same view twice leaves it pressed.
            if (fragment.selectedView != null) fragment.setOptionColor(
                fragment.selectedView!!,
                ViewUtils2.getColor(fragment.context!!, R.color.buttonAccent)
            )
            fragment.selectedView = view
            fragment.setOptionColor(
                view,
                ViewUtils2.getColor(fragment.context!!, R.color.buttonPress)
            )
        }
    }

    /**
     * The view's background must be a GradientDrawable, otherwise the cast throws a
     * ClassCastException.
     */
    fun setOptionColor(view: View, @ColorInt color: Int) {
        (view.background as GradientDrawable).setColor(color)
    }

    class MissingOptionMessage(private val v: Int) :
        Lambda<Any>(0), Function0<Any> {
        override fun invoke(): Any {
            return "Cannot find view for option number $v, ignoring..."
        }

    }

    override fun getLayout() = R.layout.fragment_contest
    override fun getMenu() = 0

    override fun onDestroyView() {

        super.onDestroyView()
    }
}
