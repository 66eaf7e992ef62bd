/*
 * Function object that delegates each call to the presenter's studentMapper.
 */
package ui.fees.presenter

import app.student.response.ClassResponse
import app.student.response.StudentInfo

class StudentMapper(presenter: FeePresenterImpl): (ClassResponse) -> Map<String, StudentInfo> by presenter::studentMapper
