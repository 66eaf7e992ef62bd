/*
 * Shows one word-meaning question. The question arrives as a Parcelable in the fragment arguments.
 * Its text is rendered with the starred part enlarged, bold and coloured. The answer field is
 * filled from QuizCache.translations by question id, then a TranslationLambda for the question is
 * attached to it. mAnswer is set to the question's first option.
 */
package app.assessment.question

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.text.inSpans
import app.assessment.QuizCache
import com.brasaren.vpsjangipur.R
import app.assessment3.Assessment
import app.base2.BaseFragment2
import app.util.onTextChanged
import com.google.android.material.textfield.TextInputEditText

class WordMeaningFragment : BaseFragment2() {
    private lateinit var mQuestion: Assessment.Question
    private var mAnswer: Assessment.Question.Option? = null
    @SuppressLint("ResourceAsColor")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The arguments must carry the question. If they are null, mQuestion stays uninitialized
        // and the split below throws. A missing key fails at !!, and a question with no options
        // fails at first().
        arguments?.let {
            mQuestion = it.getParcelable("com.brasaren.vpsjangipur:BUNDLE_KEY_QUESTION")!!
            mAnswer = mQuestion.options.first()
        }


        // "A *word* here" splits into ["A ", "word", " here"]; a text starting with "*" gives an
        // empty first part, so the word is still part 1.
        val parts: List<String> = mQuestion.text.split("*")
        // index of the part shown enlarged, bold and in the accent colour
        val highlightIndex = 1
        val textView = requireView().findViewById<TextView>(R.id.lblWordMeaning)
        val builder = SpannableStringBuilder()
        // Parts other than the highlighted one are appended at normal size through
        // RelativeSizeSpan(1f).
        parts.forEachIndexed { index, text ->
            if (index == highlightIndex) {
                val sizeSpan = RelativeSizeSpan(1.2f)
                val start = builder.length
                // The start argument is read before inSpans appends the word, and the end argument
                // is read after. This way the colour covers exactly the bold word. Example: for
                // ["A ", "word", " here"] the builder is 2 long before the word and 6 after, so
                // the colour spans 2 to 6.
                builder.setSpan(
                    ForegroundColorSpan(ContextCompat.getColor(context!!, com.brasaren.myelsalib.R.color.colorAccent)),
                    builder.length,
                    builder.inSpans(StyleSpan(Typeface.BOLD)) { append(text) }.length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
                // start was captured before the append, so the 1.2x size span covers the same 2 to
                // 6 range as the colour.
                builder.setSpan(sizeSpan, start, builder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            } else builder.inSpans(RelativeSizeSpan(1f)) { append(text) }
        }
        // SpannedString copies the builder into an immutable text, so later edits to the builder
        // would not change the label.
        textView.text = SpannedString(builder)

        // A translation typed earlier for this question id is restored before the listener is
        // attached. The restore therefore happens before this call's listener is in place.
        if (QuizCache.translations[mQuestion.id] != null)
            requireView().findViewById<EditText>(R.id.word_meaning_editText).setText(QuizCache.translations[mQuestion.id])
        requireView().findViewById<TextInputEditText>(R.id.word_meaning_editText).onTextChanged(TranslationLambda(mQuestion))
    }

    override fun getMenu(): Int = 0

    override fun getLayout(): Int = R.layout.word_meaning_fragment

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
