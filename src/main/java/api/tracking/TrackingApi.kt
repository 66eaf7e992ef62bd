/*
 * Sends one app-usage record to the tracking server and returns a Call that the caller must
 * execute or enqueue. The nested factory object holds the service for that server's base address,
 * and instance asks it for the service on every read.
 */
package api.tracking

import app.ui.LazyRetrofitService
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface TrackingApi {
    /** Reports one foreground session of the app: when it started and whose it was. */
    @POST("user_tracking/UserTracking/trackUserAppUsage")
    fun trackUser(@Body request: UsageRequest): Call<ResponseBody>

    object TrackingApiFactory : LazyRetrofitService<TrackingApi>(
        "https://flask-server.example/flaskapp/",
        TrackingApi::class.java
    )

    companion object {
        val instance: TrackingApi
            get() = TrackingApiFactory.getService()
    }
}
