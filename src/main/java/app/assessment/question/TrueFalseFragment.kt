/*
 * Shows one true/false question taken from the arguments on two option views. A tap stores the
 * chosen option in QuizCache and animates that view to the accent colour while the previous choice
 * fades back to white. The pager host calls refreshSelection when this page is selected; it reads
 * the stored attempt back and recolours both views to match. That call needs the question and the
 * option views that onViewCreated sets up.
 */
package app.assessment.question

import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.annotation.ColorRes
import app.assessment.QuizCache
import app.assessment3.Assessment
import app.base2.BaseFragment2
import app.util.getColorCompat
import com.brasaren.vpsjangipur.R
import kotlinx.android.synthetic.main.fragment_true_false.*
import timber.log.Timber

class TrueFalseFragment : BaseFragment2() {

    private lateinit var question: Assessment.Question
    /**
     * This is the view currently highlighted. It stays null until a tap or a refresh that finds a
     * stored answer.
     */
    private var selectedOption: TextView? = null
    private var optionViews: List<TextView>? = null

    companion object {
        fun newInstance(question: Assessment.Question): TrueFalseFragment {
            val trueFalseFragment = TrueFalseFragment()
            val trueFalseFragmentBundle = Bundle()
            trueFalseFragmentBundle.putParcelable(BUNDLE_KEY_QUESTION, question)
            trueFalseFragment.arguments = trueFalseFragmentBundle
            return trueFalseFragment
        }
    }

    override fun getLayout() = R.layout.fragment_true_false

    override fun getMenu() = 0

    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)
        arguments?.let {
            question = it.getParcelable(BUNDLE_KEY_QUESTION)!!
            lblTrueFalseQuestion.text = question.text
            // Only two views exist, so options after index 1 are never shown.
            optionViews = arrayListOf(option1, option2)
            for ((i, optionView) in optionViews!!.withIndex()) {
                // With a single option, index 0 is bound and index 1 is only logged, keeping its
                // layout text and having no click listener.
                if (i < question.options.size) {
                    val option = question.options[i]
                    optionView.text = option.option.toUpperCase()
                    optionView.setOnClickListener {
                        // The old choice is faded out before the new one is highlighted. Tapping
                        // the same view again fades it to white and then back to the accent
                        // colour.
                        selectedOption?.let { view ->
                            animateBackgroundColor(view, android.R.color.white)
                        }
                        selectedOption = optionView
                        animateBackgroundColor(optionView, com.brasaren.myelsalib.R.color.colorAccent)
                        QuizCache.putAttempt(question, option)
                    }
                } else {
                    Timber.d("Cannot find view for option number $i, ignoring...")
                }
            }
        }
    }

    fun refreshSelection() {
        val selected = QuizCache.getAttempt(question)
        // The stored option is matched by id. A missing attempt or an id that is not among the
        // options gives -1, so both views turn white; selectedOption is not cleared in that case.
        val selectedPosition = selected?.let { question.options.indexOfFirst { it.id == selected.id } }
                ?: -1
        optionViews?.let { viewList ->
            for ((i, optionView) in viewList.withIndex()) {
                if (selectedPosition == i) {
                    selectedOption = optionView
                    animateBackgroundColor(optionView, com.brasaren.myelsalib.R.color.colorAccent)
                } else {
                    animateBackgroundColor(optionView, android.R.color.white)
                }
            }
        }
    }

    fun animateBackgroundColor(view: TextView, @ColorRes color: Int) {
        // ArgbEvaluator interpolates each colour channel separately instead of the raw int, which
        // would flicker through unrelated colours.
        val animator = ObjectAnimator.ofInt(view, "backgroundColor", getColorCompat(color))
        animator.setEvaluator(ArgbEvaluator())
        animator.start()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
