/*
 * Declares the Retrofit endpoints for live classes. Each suspend method issues one HTTP request,
 * fills the URL placeholders from its Path arguments, and returns the body converted to the
 * declared response type. Schedules, content lists, assessments and Zoom account details are
 * fetched with GET, and schedule updates are sent as a POST body.
 */
package app.liveclass.model

import app.content.model.Assessment
import app.model.meeting.MeetingDetails
import app.model.meeting.zoom.ZoomResponse
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface LiveClassApi {

    /**
     * Returns the raw OkHttp ResponseBody, so the caller must read and close it.
     */
    @POST("live_classes/liveClassesController/updateScheduledLiveClass")
    suspend fun updateScheduledLiveClass(@Body meetingDetails: MeetingDetails): ResponseBody

    @GET("live_classes/liveClassesController/getLiveClassScheduleforStudents/{instituteId}/{studentId}")
    suspend fun getLiveClassScheduleForStudents(
        @Path("instituteId") instituteId: String,
        @Path("studentId") studentId: String
    ): Detail.Response

    @GET("live_classes/liveClassesController/getLiveClassScheduleforTeacher/{teacherId}")
    suspend fun getLiveClassScheduleForTeacher(@Path("teacherId") teacherId: String): Detail.Response

    @GET("library_dtls/Library&Liveclass/getassessmentbyLiveclassId/{garriLorId}")
    suspend fun getAssessmentByLiveClassId(@Path("garriLorId") garriLorId: String): Assessment.AssessmentResponse

    @GET("library_dtls/Library&Liveclass/getcontentlistbyLiveclassId/{garriLorId}")
    suspend fun getContentListByLiveClassId(@Path("garriLorId") garriLorId: String): Content.Response

    @GET("live_classes/liveClassesController/getZoomAccountDetails/{userId}")
    suspend fun getZoomAccountDetails(@Path("userId") userId: String): ZoomResponse
}
