package app.assessment2

import app.result.Result

class StudentNamesCallback(
    private val fragment: MockTestStudentsFragment,
    private val feedback: Result<*>
) : (d.c.a.a, IntArray, List<String>) -> Unit {
    override fun invoke(dialog: d.c.a.a, indices: IntArray, studentNames: List<String>) {
        fragment.onGroupsSelected(studentNames, (feedback as Result.Success<*>).data as Map<String, StudentResultFeedback>)
        fragment.studentDialog?.dismiss()
    }
}
