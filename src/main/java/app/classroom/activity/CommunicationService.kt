/*
 * Retrofit interface whose calls each return an Observable that emits the one parsed response,
 * with path values filled into the address template. The companion is a LazyRetrofitService, so
 * CommunicationService.getService() returns the built service, as the repository uses it.
 */
package app.classroom.activity

import app.activity.model3.Activity
import app.activity.model3.Content
import app.activity.model3.Dashboard
import app.activity.model3.Level
import app.ui.LazyRetrofitService
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Path

/**
 * The communication course services of the dashboard's English screens: products (activities) of
 * a dashboard, the levels of an activity, the activities of a level and their contents.
 */
interface CommunicationService {
    /**
     * Unlike SubscriptionPlanApi's call of the same name, this request includes the user id.
     */
    @GET("StudentDashBoardServices/getActivityDetailsByDashboardId/{userId}/{dashboardId}")
    fun getDashboardActivities(
        @Path("userId") userId: String,
        @Path("dashboardId") dashboardId: String
    ): Observable<Dashboard.ActivityResponse>

    @GET("ExampleCourseServices/GetSessionListByActivityId/{userId}/{activityId}")
    fun getLevels(
        @Path("userId") userId: String,
        @Path("activityId") activityId: String
    ): Observable<Level.LevelResponse>

    @GET("ExampleCourseServices/getactivityDetailsByDashboardActivityIdAndLevel/{level}/{dashboardId}")
    fun getLevelActivities(
        @Path("level") level: String,
        @Path("dashboardId") dashboardId: String
    ): Observable<Activity.Response>

    /**
     * Returns every content of the activity at that level; text contents hold only a file path,
     * and the repository fetches their text separately.
     */
    @GET("ExampleCourseServices/getContentDetailsByActivityIdAndLevel/{activityId}/{level}")
    fun getContentDetails(
        @Path("activityId") activityId: String,
        @Path("level") level: String
    ): Observable<Content.Response>

    companion object : LazyRetrofitService<CommunicationService>("http://services.example:8080/", CommunicationService::class.java)
}
