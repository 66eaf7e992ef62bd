/*
 * Declares one Retrofit GET endpoint that returns an RxJava Observable of ActivityResponse; its
 * companion object gives LazyRetrofitService a base URL and this interface's class.
 */
package app.communication.timeline

import app.activity.model.ActivityResponse
import app.ui.LazyRetrofitService
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Path

interface StudentModuleApi{

    companion object : LazyRetrofitService<StudentModuleApi>("https://api.school.example/flaskapp/", StudentModuleApi::class.java)



    @GET("mycommunication/CCEController/getModuleDtlsByStudentId/{userId}")
    fun getModuleDtlsByStudentId(@Path("userId") userId: String): Observable<ActivityResponse>
}
