/*
 * Forwards the row's current marks, remarks, student id and test id to Callback; a null callback
 * does nothing.
 */
package app.assignedto

import android.view.View
import app.exam.response.student.StudentResponse

internal class MarksClickListener(
    private val listener: AssignedToFragment.Callback?,
    private val info: StudentResponse,
    private val testId: String
) : View.OnClickListener {

    override fun onClick(v: View?) {
        listener?.onMarksRemarksClicked(info.marks, info.remarks, info.studentId, testId)
    }
}
