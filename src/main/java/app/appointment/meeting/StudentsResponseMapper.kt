/*
 * Maps a class response to students keyed by studentName. Only a "success" status yields entries,
 * and duplicate names keep the last student. Null attributes, data or names throw, which ends the
 * Rx chain in error.
 */
package app.appointment.meeting

import app.student.response.StudentInfo
import app.student.response.ClassResponse

class StudentsResponseMapper(val presenter: SchedulePresenterImpl) : (
        ClassResponse) -> Map<String, StudentInfo> {
    override fun invoke(payload: ClassResponse): Map<String, StudentInfo> {
        val studentList = HashMap<String, StudentInfo>()
        if (payload.attributes!!.status == "success") {
            for (s in payload.attributes.classData!!) {
                studentList[s.studentName!!] = s
            }
        }
        return studentList
    }

}
