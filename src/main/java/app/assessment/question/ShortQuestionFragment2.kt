/*
 * Shows a short-answer question and reveals its answer on tap. If the first option's full file
 * path matches the web URL pattern, its text is downloaded in the background into answerText. The
 * tap handler sets answerShown and shows answerText, or the option text if nothing has loaded yet.
 * The download callback writes to the view only if the tap already happened, so the downloaded
 * text appears whichever comes first. When the page becomes visible while resumed, the typing
 * field gets focus and the keyboard opens.
 */
package app.assessment.question

import android.os.Bundle
import android.util.Patterns
import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import app.assessment3.Assessment
import app.base2.BaseFragment2
import app.util.resString
import app.util.showKeyboard
import com.brasaren.vpsjangipur.R
import com.google.android.material.textfield.TextInputEditText
import java.net.URL
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

@Suppress("DEPRECATION")
class ShortQuestionFragment2 : BaseFragment2() {
	override fun getMenu(): Int = 0

	override fun getLayout(): Int =
		R.layout.fragment_short_question

	private lateinit var question: Assessment.Question
	/**
	 * Read by the download callback to decide whether to update the answer view at once.
	 */
	private var answerShown = false
	/**
	 * An empty value means no download has finished, so the tap falls back to the option text.
	 */
	private var answerText = ""

	override fun onViewCreated(view: View, bundle: Bundle?) {
		super.onViewCreated(view, bundle)
		arguments?.also { args ->
			question = args.getParcelable("com.brasaren.vpsjangipur:BUNDLE_KEY_QUESTION")!!
			requireView().findViewById<TextView>(R.id.shortQuestion).text = question.text
			// This only catches synchronous failures, such as first() on empty options. Errors
			// inside the background block are not caught here.
			try {
				val option = question.options.first()
				// A path that does not match starts no download, so a tap shows the option's own
				// text.
				val isValidUrl = Patterns.WEB_URL.matcher(option.getFullFilePath()).matches()
				if (isValidUrl) {
					doAsync {
						val answer = URL(option.getFullFilePath())
								.openStream()
								.bufferedReader()
								.use { it.readText() }

						uiThread {
							answerText = answer
							if (answerShown) {
								requireView().findViewById<TextView>(R.id.shortQuestionAnswer).text = answerText
							}
						}
					}
				}
			} catch (e: Exception) {
				e.printStackTrace()
			}
		}
		requireView().findViewById<TextView>(R.id.shortQuestionAnswer).setOnClickListener {
			try {
				answerShown = true
				if (answerText.isNotEmpty()) {
					requireView().findViewById<TextView>(R.id.shortQuestionAnswer).text = answerText
				} else {
					// first() throws on empty options; the catch below then shows err_empty_data
					// instead.
					requireView().findViewById<TextView>(R.id.shortQuestionAnswer).text = question.options.first().option
				}
			} catch (e: Exception) {
				e.printStackTrace()
				requireView().findViewById<TextView>(R.id.shortQuestionAnswer).text = resString(R.string.err_empty_data)
			}
		}
	}

	override fun setUserVisibleHint(isVisibleToUser: Boolean) {
		super.setUserVisibleHint(isVisibleToUser)
		// Skipped until resumed, because requireView would throw before the view exists.
		if (isResumed) {
			if (isVisibleToUser) {
				requireView().findViewById<TextInputEditText>(R.id.txtTypeShortAnswer).requestFocus()
				activity?.also { activity ->
					requireView().findViewById<TextInputEditText>(R.id.txtTypeShortAnswer).also { editText ->
						activity.showKeyboard(editText)
					}
				}
			}
		}
	}

	override fun onDestroyView() {
		super.onDestroyView()
	}

	companion object {
		/**
		 * Stores the question under the same key that onViewCreated reads.
		 */
		fun newInstance(question: Assessment.Question): ShortQuestionFragment2 {
			val fragment = ShortQuestionFragment2()
			val args = bundleOf("com.brasaren.vpsjangipur:BUNDLE_KEY_QUESTION" to question)
			fragment.arguments = args
			return fragment
		}
	}
}
