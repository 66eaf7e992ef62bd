package app.institute

import app.student.response.StudentInfo
import io.reactivex.functions.Consumer

class StudentsConsumer(private val presenter: ReviewPresenter) :
  Consumer<Map<String, StudentInfo>> {
  override fun accept(students: Map<String, StudentInfo>) {
    presenter.view?.showStudents(students)
  }

}
