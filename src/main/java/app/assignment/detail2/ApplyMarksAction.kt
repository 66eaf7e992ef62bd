/*
 * Handles Apply in the marks-and-remarks dialog: it reads both fields from the dialog's custom
 * view and, when both are filled, builds one AssignmentResult. It stores that result on the owning
 * bottom sheet, closes the dialog and hands the sheet's callback a one-element list.
 */
package app.assignment.detail2

import android.widget.TextView
import app.util.showToast
import app.util.textValue
import app.assignment.data.AssignmentResult
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.getCustomView
import com.brasaren.vpsjangipur.R

class ApplyMarksAction(
    dialog: MaterialDialog,
    fragment: AssignedToOptionBottomDialog
) : (MaterialDialog) -> Unit {

    private val dialog: MaterialDialog
    private val fragment: AssignedToOptionBottomDialog

    init {
        this.dialog = dialog
        this.fragment = fragment
    }

	override fun invoke(d: MaterialDialog) {

		val view = d.getCustomView() ?: return

		val marks = view.findViewById<TextView>(R.id.txtMarks).textValue()
		val remark = view.findViewById<TextView>(R.id.txtRemarks).textValue()
		// If either field is null or empty, nothing is stored and only a toast is shown.
		if (!marks.isNullOrEmpty() && !remark.isNullOrEmpty()) {
			// A fresh list is made each time, so every Apply reports exactly one result.
			fragment.results = ArrayList()
			val currentDate = System.currentTimeMillis()
			fragment.result = AssignmentResult(
				fragment.assignmentId,
				currentDate,
				fragment.studentId,
				0,
				"",
				remark,
				marks.toString(),
				fragment.studentId
			)
			fragment.results!!.add(fragment.result!!)
			dialog.dismiss()
			fragment.callback?.onMarksSaved(fragment.results as List<AssignmentResult>)

		} else {
			fragment.showToast("Please give your marks & remarks both for student")
		}
	}
}
