/*
 * Declares a Retrofit POST that sends an app.account User as the request body and returns the raw
 * response body as an Observable, on a lazily built service with a fixed base URL.
 */
package app.teacher.profile

import app.account.User
import app.ui.LazyRetrofitService

interface ProfileUpdateApi {
    @retrofit2.http.POST("ConnectServiceApp/ProfileUpdate")
    fun updateProfile(
        @retrofit2.http.Body user: User
    ): io.reactivex.Observable<okhttp3.ResponseBody>

    companion object : LazyRetrofitService<ProfileUpdateApi>(
        baseUrl = "http://api.example:8080/",
        serviceClass = ProfileUpdateApi::class.java
    )
}
