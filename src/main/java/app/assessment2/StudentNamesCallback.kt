/*
 * Dialog multi-choice callback that passes the chosen student names and the feedback map to
 * MockTestStudentsFragment, then dismisses its dialog.
 */
package app.assessment2

import app.result.Result

class StudentNamesCallback(
    private val fragment: MockTestStudentsFragment,
    private val feedback: Result<*>
) : (com.afollestad.materialdialogs.MaterialDialog, IntArray, List<String>) -> Unit {
    override fun invoke(dialog: com.afollestad.materialdialogs.MaterialDialog, indices: IntArray, studentNames: List<String>) {
        // Throws ClassCastException unless feedback is a Success.
        fragment.onGroupsSelected(studentNames, (feedback as Result.Success<*>).data as Map<String, StudentResultFeedback>)
        fragment.studentDialog?.dismiss()
    }
}
