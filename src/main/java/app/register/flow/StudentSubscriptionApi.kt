/*
 * Retrofit interface for the student subscription request. The OTP and the student id both go into
 * the URL path, not a body, and the ResponseBody is returned unparsed. The companion provides the
 * lazily created service.
 */
package app.register.flow

import app.ui.LazyRetrofitService
import io.reactivex.Observable
import retrofit2.http.POST
import retrofit2.http.Path
import okhttp3.ResponseBody

interface StudentSubscriptionApi {

    /**
     * Retrofit URL-encodes path values by default, so an id of "a b" is sent as "a%20b".
     */
    @POST("student_subscription/student_subscription/studentSubcription/{otp}/{studentId}")
    fun fetchSubscription(
        @Path("otp") otp: String,
        @Path("studentId") studentId: String
    ): Observable<ResponseBody>

    companion object StudentSubscriptionApiFactory :
        LazyRetrofitService<StudentSubscriptionApi>("http://backend.example/flaskapp/", StudentSubscriptionApi::class.java)
}
