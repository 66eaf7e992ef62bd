/*
 * Passes the ticked student names and the result's data to the activity's student selection
 * update. The indices are ignored, and the dialog it closes is the activity's own student dialog,
 * if one is set.
 */
package app.assessment2

import app.result.Result
import com.afollestad.materialdialogs.MaterialDialog
import com.brasaren.vpsjangipur.mocktest.MockTestActivity

/**
 * Multi-choice callback that hands the chosen student names to the activity.
 */
class StudentFilterFunction(
    val owner: MockTestActivity.StudentOwner,
    val result: Result<Map<*, *>>
) : (MaterialDialog, IntArray, List<String>) -> Unit {

    override operator fun invoke(
        dialog: MaterialDialog,
        indices: IntArray,
        studentNames: List<String>
    ) {
        @Suppress("DEPRECATION") val data = result.data

        owner.activity.updateStudentSelection(studentNames, data)

        owner.activity.studentDialog?.dismiss()
    }
}
