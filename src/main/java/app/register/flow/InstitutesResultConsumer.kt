package app.register.flow

import app.student.response.StudentInfo
import r.c.w.c

class InstitutesResultConsumer<T>(
        private val viewModel: RegisterViewModel
) : c<T> {

    override fun accept(t: T) {
        val institutes = t as Map<String, StudentInfo>
        viewModel.institutes.value = institutes
    }
}
