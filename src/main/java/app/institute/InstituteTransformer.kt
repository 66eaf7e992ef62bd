package app.institute

import app.student.response.Institutes
import app.student.response.StudentInfo

class InstituteTransformer(private val presenter: ReviewPresenter) :
  (Institutes.All.Response) -> Map<String, StudentInfo> {
  override fun invoke(t: Institutes.All.Response): Map<String, StudentInfo> {
    val map = HashMap<String, StudentInfo>()

    if (t.attributes.status == "success") {
      for (s in t.attributes.students) {
        map[s.studentName] = s
      }
    }
    return map
  }

}
