/*
 * Turns a tapped picker label into a student through the fragment's studentMap, passes its
 * studentId to the host Callback, then closes the dialog.
 */
package app.fees2

import com.afollestad.materialdialogs.MaterialDialog

class StudentSelectAction(private val fragment: ReportFragment) : Function3<MaterialDialog, Int, CharSequence, Unit> {

    override fun invoke(dialog: MaterialDialog, index: Int, key: CharSequence) {
        val studentItem = fragment.studentMap[key.toString()]
        fragment.callback?.onStudentSelected(studentItem?.studentId!!)
        dialog.dismiss()
    }

}
