/*
 * Writes a chosen option into a blank's label, underlined over its whole text, and records the
 * question and option with QuizCache.putAttempt.
 */
package app.assessment.question

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.UnderlineSpan
import android.widget.TextView
import app.assessment.QuizCache
import app.assessment3.Assessment.Question
import app.assessment3.Assessment.Question.Option
import app.util.ViewUtils2

class UnderlineOptionAction(private val question : Question, private val answerView : TextView): (Option) -> Unit {

    override fun invoke(option: Option) {
        SpannableStringBuilder().apply {
            val wordtoSpan = UnderlineSpan()
            // The builder starts empty, so start is 0 and the span covers exactly the appended
            // option text.
            val start = length
            append(option.option)
            setSpan(wordtoSpan, start, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            ViewUtils2.setSpannedText(answerView, this)

            QuizCache.putAttempt(question, option)
        }
    }
}
