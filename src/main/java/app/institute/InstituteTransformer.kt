package app.institute

import app.student.response.ClassResponse
import app.student.response.StudentInfo

class InstituteTransformer(private val presenter: ReviewPresenter) :
  (ClassResponse) -> Map<String, StudentInfo> {
  override fun invoke(t: ClassResponse): Map<String, StudentInfo> {
    val map = HashMap<String, StudentInfo>()

    if (t.attributes!!.status == "success") {
      for (s in t.attributes.classData!!) {
        map[s.studentName!!] = s
      }
    }
    return map
  }

}
