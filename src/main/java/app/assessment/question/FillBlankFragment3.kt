/*
 * Builds a fill-in-the-blank screen from a passage string passed in the arguments. The passage is
 * cut at each asterisk: plain pieces become text labels and all-digit pieces become input boxes,
 * all laid out in order in one flexbox. Each box is bound to a question from QuizCache.questions.
 * As the user types, the box writes or clears that question's attempt in QuizCache. The host must
 * implement AssessmentDialogCallbacks, which is checked when the fragment attaches.
 */
package app.assessment.question

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import app.assessment.QuizCache
import app.assessment.dialog.AssessmentDialogCallbacks
import app.assessment3.Assessment
import app.base2.BaseFragment2
import app.util.ViewUtils2
import com.brasaren.vpsjangipur.R
import com.google.android.flexbox.FlexboxLayout
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import java.util.Stack

class FillBlankFragment3 : BaseFragment2() {

    private val disposables = io.reactivex.disposables.CompositeDisposable()

    companion object {
        // Stores the passage under the argument key that onViewCreated reads back; the fragment
        // reads nothing else from its arguments.
        fun newInstance(passage: String): FillBlankFragment3 {
            val fragment = FillBlankFragment3()
            val args = Bundle()
            args.putString("bundle_key_assessment_desc", passage)
            fragment.arguments = args
            return fragment
        }
    }

    override fun getLayout(): Int {
      return R.layout.fragment_multiple_ftb
    }

    override fun getMenu(): Int {
        return 0
    }

    override fun onAttach(context: Context) {
      super.onAttach(context)

      // Throws a RuntimeException when the host does not implement AssessmentDialogCallbacks, so a
      // wrong host fails at attach time.
      if (context !is AssessmentDialogCallbacks) {
        throw RuntimeException("$context must implement IAssessmentContracts")
      }
    }

    override fun onDetach() {
      super.onDetach()
    }

    override fun onViewCreated(
      view: View,
      savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Holds the first box created, so focus and the soft keyboard go to the first blank after
        // every piece is laid out.
        var focus : TextInputEditText? =null
        arguments?.apply {
            val description =getString("bundle_key_assessment_desc")
            // Questions are pushed in list order and popped from the end, so the first blank gets
            // the last question in QuizCache.questions. A passage with more blanks than cached
            // questions makes pop throw EmptyStackException.
            val questionStack = Stack<Assessment.Question>()
            questionStack.addAll(QuizCache.questions)

            // Numeric parts mark blanks, the rest is plain text
            for (text in description?.split("*").orEmpty()){
                // Example: "The *1* is blue" splits into "The ", "1" and " is blue", giving a
                // label, a box and a label. Empty pieces from leading, trailing or doubled
                // asterisks are skipped.
                if(text.isEmpty()){
                    continue
                }
                if(TextUtils.isDigitsOnly(text)){
                    var fillBoxContainer = ViewUtils2.inflate(this@FillBlankFragment3,R.layout.item_blank)!! as TextInputLayout

                    // The digits themselves do not pick the question; only the order of the blanks
                    // does.
                    val question = questionStack.pop()
                    if(focus==null){focus=fillBoxContainer.findViewById(R.id.txtBlank)}

                    // Only the first option's text counts as the correct answer.
                    val option = question.options.first()
                    // Each change compares the whole input, ignoring case. Typing "Blue" for the
                    // option "blue" records the attempt, and any other text removes it, so the
                    // cache follows the current text. The subscription is kept in disposables.
                    ViewUtils2.addTo(ViewUtils2.onTextChanged(fillBoxContainer.findViewById<TextInputEditText>(R.id.txtBlank)) {
                        when {
                            it.equals(
                                option.option,
                                ignoreCase = true
                            ) -> QuizCache.putAttempt(question, option)
                            else -> QuizCache.removeAttempt(question)
                        }
                    }, disposables)

                    requireView().findViewById<FlexboxLayout>(R.id.mftbContainer).addView(fillBoxContainer)


                }else{
                    val blankHint = ViewUtils2.inflate(this@FillBlankFragment3,R.layout.item_blank_support_text) as TextView?
                    blankHint?.text = text
                    requireView().findViewById<FlexboxLayout>(R.id.mftbContainer).addView(blankHint)
                }
            }
           // Runs after every piece is added, so focus lands on the first box rather than the
           // last.
           if(focus!=null){
            focus!!.requestFocus()
            activity?.let { ViewUtils2.showKeyboard(it, focus!!) }
           }
        }
    }

    override fun onDestroyView() {
      super.onDestroyView()
    }

}
