package app.institute

import android.text.Editable
import android.text.TextWatcher
import assessment.question.QuestionDetail

class MarksWatcher(val review: QuestionDetail) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    /**
     * Empty text leaves the previous marks as they were. Input that is not an integer, or too
     * large for Int, also leaves the previous marks as they were.
     */
    override fun afterTextChanged(s: Editable?) {

        if (s.toString().isNotEmpty())
            s.toString().toIntOrNull()?.let { review.marks = it }
    }
}
