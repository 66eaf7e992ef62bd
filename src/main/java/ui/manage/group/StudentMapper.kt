/*
 * Converts a ClassStudent.Response into a HashMap keyed by studentId, for use in loadStudents' map
 * step.
 */
package ui.manage.group

import app.group.model.ClassStudent

internal class StudentMapper(private val viewModel: ManageViewModel) : (ClassStudent.Response) -> Map<String, ClassStudent> {

    override fun invoke(response: ClassStudent.Response): Map<String, ClassStudent> {
        val studentMap = HashMap<String, ClassStudent>()
        // attributes must be non-null or this throws. An unsuccessful response returns an empty
        // map, and students is only read on success.
        if (response.attributes!!.isSuccess()) {
            val list = response.students!!
            for (info in list) {
                // When studentIds repeat, the last student wins.
                studentMap[info.studentId] = info
            }
        }
        return studentMap
    }

}
