package app.assessment.question

import android.widget.TextView
import app.assessment3.Assessment
import com.brasaren.vpsjangipur.R
import java.net.URL
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

/**
 * Downloads the option's description text and hands it to the fragment, showing it right away
 * if the answer has already been revealed.
 */
class DescriptionLoader(private val fragment: ShortQuestionFragment, private val option: Assessment.Question.Option) : (AnkoAsyncContext<ShortQuestionFragment>) -> Unit {
	/**
	 * Called off the main thread, so the blocking read does not stall the UI.
	 */
	override fun invoke(context: AnkoAsyncContext<ShortQuestionFragment>) {
		val answer = URL(option.getFullFilePath())
				.openStream()
				.bufferedReader()
				.use { it.readText() }

		// The fields are touched only on the UI thread, where the fragment's tap handler reads
		// them.
		context.uiThread {
			fragment.shortAnswer = answer
			if (fragment.answered) {
				fragment.requireView().findViewById<TextView>(R.id.shortQuestionAnswer).text = fragment.shortAnswer
			}
		}
	}
}
