/*
 * Shows a punctuation exercise. The question comes from the fragment arguments and is drawn as a
 * styled heading. The edit field starts with the question text, or with the answer cached in
 * QuizCache under the question id, and only then gets a QuestionTextWatcher. That order means
 * neither prefill passes through the watcher.
 */
package app.assessment.question

import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.TextView
import app.assessment.QuizCache
import app.assessment3.Assessment
import app.base2.BaseFragment2
import app.util.getColorCompat
import com.brasaren.vpsjangipur.R
import com.google.android.material.textfield.TextInputEditText

@Suppress("DEPRECATION")
class PunctuationFragment : BaseFragment2() {
	override fun getMenu(): Int = 0

	override fun getLayout(): Int =
		R.layout.punctuation_fragment

	private lateinit var question: Assessment.Question
	private lateinit var option: Assessment.Question.Option

	override fun onViewCreated(view: View, bundle: Bundle?) {
		super.onViewCreated(view, bundle)

		arguments?.let { args ->
			question = args.getParcelable("com.brasaren.vpsjangipur:BUNDLE_KEY_QUESTION")!!
			// first() throws NoSuchElementException when the question has no options.
			option = question.options.first()
		}

		// "Q. " and the question text, both enlarged and bold; the question text in the accent colour
		val builder = SpannableStringBuilder()
		// Both size and style are 0, so the bold and size spans also cover "Q. ". For question
		// text "Hi", they run from 0 to 5 and colour runs from 3 to 5.
		val size = builder.length
		val style = builder.length
		builder.append("Q. ")

		val color = builder.length
		builder.append(question.text)
		builder.setSpan(ForegroundColorSpan(requireContext().getColorCompat(com.brasaren.myelsalib.R.color.colorAccent)), color, builder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
		builder.setSpan(StyleSpan(Typeface.BOLD), style, builder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
		builder.setSpan(RelativeSizeSpan(1.2f), size, builder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
		val text = SpannedString(builder)

		requireView().findViewById<TextView>(R.id.lblPunctuation).text = text
		requireView().findViewById<TextInputEditText>(R.id.punctuation_editText)
				.also { editText -> editText.setText(question.text) }

		// A cached answer replaces the question text set just above.
		if (QuizCache.keyValues[question.id] != null) {
			requireView().findViewById<TextInputEditText>(R.id.punctuation_editText)
					.also { editText ->
						editText.setText(QuizCache.keyValues[question.id])
					}
		}

		// The watcher is added after both setText calls, so neither prefill reaches it.
		requireView().findViewById<TextInputEditText>(R.id.punctuation_editText)
				.addTextChangedListener(QuestionTextWatcher(question))
	}

	override fun onDestroyView() {
		super.onDestroyView()
	}
}
