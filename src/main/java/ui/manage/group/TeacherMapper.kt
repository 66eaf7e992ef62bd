/*
 * Converts a TeacherInfo.Response into a HashMap keyed by institutionUserIdTeacher, used in
 * loadTeachers' map step.
 */
package ui.manage.group

import app.group.model.TeacherInfo

internal class TeacherMapper(private val viewModel: ManageViewModel) : (TeacherInfo.Response) -> Map<String, TeacherInfo> {

    override fun invoke(response: TeacherInfo.Response): Map<String, TeacherInfo> {
        val teacherMap = HashMap<String, TeacherInfo>()
        // Without success the map stays empty, so observers receive an empty map rather than null.
        if (response.attributes!!.isSuccess()) {
            val list = response.teacher!!
            for (info in list) {
                // A teacher with a null institutionUserIdTeacher throws, and the stream fails into
                // TeacherMapErrorConsumer. When ids repeat, the last teacher wins.
                teacherMap[info.institutionUserIdTeacher!!] = info
            }
        }
        return teacherMap
    }

}
