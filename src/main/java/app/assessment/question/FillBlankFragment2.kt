package app.assessment.question

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.assessment.QuizCache
import app.base2.BaseFragment2
import app.util.addTo
import app.util.onTextChanged
import app.util.setSpannedText
import app.util.showKeyboard
import com.brasaren.vpsjangipur.R
import app.assessment3.Assessment.Question
import app.assessment3.Assessment.Question.Option
import io.reactivex.disposables.CompositeDisposable

class FillBlankFragment2 : BaseFragment2(){

    override fun getLayout(): Int = R.layout.fragment_fill_blank

    override fun getMenu(): Int = 0

    private lateinit var mQuestion: Question
    private lateinit var mAnswer: Option

    private lateinit var mDisposable: CompositeDisposable //between onStart - onStop()

    /**
     * Only the first underscore marks the blank. For "I _ home" with answer "go" this gives "I  go
     * home", where " go " is underlined; an empty answer shows a fixed line of underscores
     * instead.
     */
    private fun buildQuestionText(answer: String): SpannedString{
        val span = SpannableStringBuilder()

        // first build the text before and after the blank
        span.append(mQuestion.text.substringBefore("_"))

        if (answer.isEmpty()){
            span.append("__________")
        } else {
            val start = span.length
            span.append(" $answer ")
            // The underline covers the padded answer, including both spaces, so a one-letter
            // answer still shows a visible blank.
            span.setSpan(UnderlineSpan(), start, span.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        }

        // The empty default matters: with no underscore in the text, substringAfter would return
        // the whole text, and the question would show twice.
        span.append(mQuestion.text.substringAfter("_", ""))

        return SpannedString(span)
    }

    /**
     * mQuestion must already be set by onViewCreated. Without arguments, the lateinit access here
     * throws.
     */
    override fun onStart() {
        super.onStart()

        // show an answer that was already attempted
        QuizCache.getAttempt(mQuestion)?.let {
            // A restored attempt is only put back into the label. The text box stays empty until
            // the user types.
            requireView().findViewById<TextView>(R.id.lblFillBlankQuestion).setSpannedText(buildQuestionText(it.option))
        }

        // use a composite disposable to handle multiple subscriptions at once
        //  adding subscriptions can be done in a generic way
        mDisposable = CompositeDisposable()

        // Focus is requested each time the fragment becomes visible, not only once, so returning
        // to the question puts the cursor back in the box.
        requireView().findViewById<EditText>(R.id.txtTypedAnswer).requestFocus()

        // subscribe to our text changes and handle correct and incorrect answers
        requireView().findViewById<EditText>(R.id.txtTypedAnswer).onTextChanged{ answer ->
            requireView().findViewById<TextView>(R.id.lblFillBlankQuestion).setSpannedText(buildQuestionText(answer))

            // The match is exact and case-sensitive, unlike the grammar question. Any edit away
            // from the answer clears the stored attempt, so the cache only ever holds a correct
            // answer.
            if (answer.equals(mAnswer.option)){
                QuizCache.putAttempt(mQuestion, mAnswer)
            } else {
                QuizCache.removeAttempt(mQuestion)
            }

        }.addTo(mDisposable)
    }



    /**
     * Disposing here pairs with the new CompositeDisposable made in each onStart. This stops the
     * text listener from writing to QuizCache while the fragment is stopped.
     */
    override fun onStop() {
        super.onStop()

        // disposes of the composite disposable
        //  any subscriptions added to this will be automatically disposed
        mDisposable.dispose()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //Receiving ARGUMENT (1)
        if (arguments != null) {
            mQuestion = arguments!![BUNDLE_KEY_QUESTION] as Question
            // the first option is the answer
            mAnswer = mQuestion.options.first()
            requireView().findViewById<TextView>(R.id.lblFillBlankQuestion).text = mQuestion.text
        }
        //Opening keyBoard
        requireView().findViewById<TextView>(R.id.lblFillBlankQuestion).setOnClickListener {
            this.activity?.let {
                it.showKeyboard(requireView().findViewById<EditText>(R.id.txtTypedAnswer))
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    companion object {

        /**
         * The question travels as a Parcelable argument, so it comes back after the fragment is
         * recreated.
         */
        fun newInstance(question: Question): FillBlankFragment2 {
            val retFragment =
                FillBlankFragment2()
            val bundle = Bundle()
            bundle.putParcelable(BUNDLE_KEY_QUESTION, question)


            //Passing arguments (collecting)
            retFragment.arguments = bundle
            return retFragment
        }
    }
}
