package app.register.flow

import app.ui.LazyRetrofitService
import r.c.j
import retrofit2.http.POST
import retrofit2.http.Path
import u.l0

interface StudentSubscriptionApi {

    @POST("student_subscription/student_subscription/studentSubcription/{otp}/{studentId}")
    fun fetchSubscription(
        @Path("otp") otp: String,
        @Path("studentId") studentId: String
    ): j<l0>

    companion object StudentSubscriptionApiFactory :
        LazyRetrofitService<StudentSubscriptionApi>("http://backend.example/flaskapp/", StudentSubscriptionApi::class.java)
}
