/*
 * Passes the mapped name-to-student map to the view's showStudents if the view still exists.
 */
package app.appointment.meeting

import app.student.response.StudentInfo
import io.reactivex.functions.Consumer

class StudentsLoadedConsumer(val presenter: SchedulePresenterImpl) : Consumer<Map<String,
        StudentInfo>> {
    override fun accept(payload: Map<String, StudentInfo>) {
        presenter.view?.showStudents(payload)
    }

}
