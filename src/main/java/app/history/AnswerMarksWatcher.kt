package app.history

import android.text.Editable
import android.text.TextWatcher
import assessment.question.QuestionDetail

/**
 * Copies the typed number into the question's marks; an empty field leaves the last value in
 * place.
 */
class AnswerMarksWatcher(private val entry: QuestionDetail) : TextWatcher{
    override fun afterTextChanged(s: Editable?) {
        if(s.toString().isNotEmpty())
            // Text that is not a whole number in Int range leaves the last value in place.
            s.toString().toIntOrNull()?.let { entry.marks = it }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }
}
