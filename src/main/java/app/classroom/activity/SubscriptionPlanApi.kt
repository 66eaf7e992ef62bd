/*
 * Retrofit interface; the companion is a LazyRetrofitService, so SubscriptionPlanApi.getService()
 * gives the built service. Unlike CommunicationService.getDashboardActivities, this request takes
 * only the dashboard id and no user id.
 */
package app.classroom.activity

import app.activity.model3.Dashboard
import app.ui.LazyRetrofitService
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Path

/**
 * The subscription plans (activities) of a dashboard.
 */
interface SubscriptionPlanApi {

    @GET("ExampleCourseServices/getDashboardActivities/{dashboardId}")
    fun getDashboardActivities(@Path("dashboardId") dashboardId: String): Observable<Dashboard.ActivityResponse>

    companion object : LazyRetrofitService<SubscriptionPlanApi>("http://backend.example:8080/", SubscriptionPlanApi::class.java)
}
