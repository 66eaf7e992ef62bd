/*
 * Declares the Retrofit GET call that loads the dashboard menu for a user, date and role as an
 * RxJava Observable of Menu2.Response, and exposes one shared client object built by
 * LazyRetrofitService.
 */
package app.dashboard2

import app.ui.LazyRetrofitService
import retrofit2.http.Path

interface DashboardService {
    @retrofit2.http.GET("StudentDashBoardServices/GetDashBoardForDifferentUserId/{userId}/{date}/{role}/elsa")
    fun getDashboard(
        @Path("userId") userId: String,
        @Path("date") date: String,
        @Path("role") role: String
    ): io.reactivex.Observable<Menu2.Response>

    companion object {
        val instance = DashboardServiceClient
    }

    object DashboardServiceClient : LazyRetrofitService<DashboardService>(
        "http://backend.example:8080/",
        DashboardService::class.java
    )
}
