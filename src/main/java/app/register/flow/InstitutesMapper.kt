package app.register.flow

import app.student.response.Institutes
import app.student.response.StudentInfo

class InstitutesMapper(
        private val viewModel: RegisterViewModel
) : (Institutes.All.Response) -> Map<String, StudentInfo> {

    override fun invoke(response: Institutes.All.Response): Map<String, StudentInfo> {

        val institutes = HashMap<String, StudentInfo>()

        if (response.attributes.status == "success") {
            response.attributes.students.forEach {  dto ->
                institutes[dto.studentName] = dto
            }
        }

        return institutes
    }

}
