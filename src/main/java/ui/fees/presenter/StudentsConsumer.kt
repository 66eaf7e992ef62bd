/*
 * Rx consumer that passes the mapped students to the presenter's view, and skips them once that
 * view is gone.
 */
package ui.fees.presenter

import app.student.response.StudentInfo
import io.reactivex.functions.Consumer

class StudentsConsumer<T>(private val presenter: FeePresenterImpl): Consumer<Map<String,StudentInfo>> {
    override fun accept(students: Map<String, StudentInfo>) {
        presenter.view()?.setStudents(students)
    }
}
