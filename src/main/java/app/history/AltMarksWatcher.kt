/*
 * Copies each edit of a text field into the marks of the one QuestionDetail it was built for, once
 * the change is applied; an emptied field changes nothing.
 */
package app.history

import android.text.Editable
import android.text.TextWatcher
import assessment.question.QuestionDetail

class AltMarksWatcher(private val entry: QuestionDetail) : TextWatcher {
    override fun afterTextChanged(s: Editable?) {
        if(s.toString().isNotEmpty())
            // Non-numeric or too-large input keeps the old marks.
            s.toString().toIntOrNull()?.let { entry.marks = it }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

}
