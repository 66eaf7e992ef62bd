/*
 * Abstracts live-class data access behind flows: each method returns a Flow of the requested
 * result, with schedules, content and assessments exposed as lists rather than as the API's
 * response wrappers.
 */
package app.liveclass.model

import app.content.model.Assessment
import app.model.meeting.MeetingDetails
import app.model.meeting.zoom.ZoomResponse
import kotlinx.coroutines.flow.Flow
import okhttp3.ResponseBody

interface LiveClassRepository {

    fun updateScheduledLiveClass(meetingDetails: MeetingDetails): Flow<ResponseBody>
    fun getZoomAccountDetails(userId: String): Flow<ZoomResponse>
    fun getLiveClassScheduleForStudents(instituteId: String, studentId: String): Flow<List<Detail>>
    fun getLiveClassScheduleForTeacher(teacherId: String): Flow<List<Detail>>
    fun getContentList(garriLorId: String): Flow<List<Content>>
    fun getAssessments(garriLorId: String): Flow<List<Assessment>>
}
