/*
 * Declares Retrofit endpoints as suspend functions, each a GET whose path segments are filled from
 * its String arguments and whose body is returned as a response model. The outer interface covers
 * a dashboard's activities, a module's sessions and activity details, while the nested ProgressApi
 * covers a student's per-module timeline and overall progress and is passed to the repository as
 * its own service.
 */
package app.communication.data

import app.assistant.data.Activity2.ActivityResponse
import app.assistant.data.Level.Response as LevelResponse
import app.assistant.data.Module.Response as ActivitiesResponse
import app.assistant.data.Module.Progress.Response as ProgressResponse
import app.assistant.data.Module.Timeline.Response as TimelineResponse
import retrofit2.http.GET
import retrofit2.http.Path

interface CommunicationApi {
    @GET("StudentDashBoardServices/getActivityDetailsByDashboardId/{userId}/{dashboardId}")
    suspend fun getDashboardActivityDetails(
        @Path("userId") userId: String,
        @Path("dashboardId") dashboardId: String): ActivitiesResponse

    @GET("ExampleCourseServices/GetSessionListByActivityId/{userId}/{moduleId}")
    suspend fun getSessionList(
        @Path("userId") userId: String,
        @Path("moduleId") moduleId: String): LevelResponse

    /**
     * Unlike the other calls, this one sends no user id, and the level comes first in the path.
     */
    @GET("ExampleCourseServices/getactivityDetailsByDashboardActivityIdAndLevel/{level}/{moduleId}")
    suspend fun getActivityDetails(
        @Path("level") level: String,
        @Path("moduleId")moduleId:String): ActivityResponse

    interface ProgressApi {
        @GET("mycommunication/CCEController/getModuleDtlsByStudentId/{userId}")
        suspend fun getModuleDetailsByStudentId(
            @Path("userId") userId: String): TimelineResponse

        @GET("mycommunication/CCEController/getOverallProgressbyStudentId/{userId}")
        suspend fun getOverallProgress(
            @Path("userId") userId: String): ProgressResponse
    }
}
