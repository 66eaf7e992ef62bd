package ui.fees.presenter

import base.entities.Institutes
import app.student.response.StudentInfo

/**
 * Delegates invocation to the presenter's studentMapper, which keys students by name.
 */
class StudentMapper(presenter: FeePresenterImpl): (Institutes.All.Response) -> Map<String, StudentInfo> by presenter::studentMapper
