/*
 * Saves an answer field's text in QuizCache under the question id on every edit that leaves the
 * field non-empty.
 */
package app.assessment.question

import android.text.Editable
import android.text.TextWatcher
import app.assessment.QuizCache
import app.assessment3.Assessment

class QuestionTextWatcher(
        private val question: Assessment.Question
) : TextWatcher {
    /**
     * Clearing the field writes nothing, so the cache keeps the last non-empty answer.
     */
    override fun afterTextChanged(s: Editable?) {
        if (s.toString().isNotEmpty()) {
            QuizCache.putKeyValue(question.id, s.toString())
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        if (s.toString().isNotEmpty()) {
            QuizCache.putKeyValue("", "")
        }
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
}
