/*
 * Turns a class list response into a map from student name to its StudentInfo. A non-success
 * status gives an empty map, not an error.
 */
package app.register.flow

import app.student.response.ClassResponse
import app.student.response.StudentInfo

class InstitutesMapper(
        private val viewModel: RegisterViewModel
) : (ClassResponse) -> Map<String, StudentInfo> {

    override fun invoke(response: ClassResponse): Map<String, StudentInfo> {

        val institutes = HashMap<String, StudentInfo>()

        // Students who share a name overwrite each other, so the map keeps the last one in list
        // order. A null attributes, class list or name throws.
        if (response.attributes!!.status == "success") {
            response.attributes.classData!!.forEach {  dto ->
                institutes[dto.studentName!!] = dto
            }
        }

        return institutes
    }

}
