/*
 * Declares Retrofit endpoints, each returning an RxJava Observable, for a parent's child list and
 * an institution's inactive users; the nested provider builds the service lazily against a fixed
 * base URL.
 */
package app.api

import app.model.contact.ContactListResponse
import app.model.student.StudentResult
import app.ui.LazyRetrofitService
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Path

interface ApiService {

    companion object {
        val provider = ApiServiceProvider
    }

    @GET("parents_section/ParentsSection/getChildListByParentId/{userId}")
    fun getChildList(
        @Path("userId") userId: String
    ): Observable<StudentResult>

    /**
     * The userId parameter fills the {institutionId} path segment.
     */
    @GET("user_tracking/UserTracking/getInactiveUserListByInstitutionId/{institutionId}")
    fun getInactiveUsers(
        @Path("institutionId") userId: String
    ): Observable<ContactListResponse>

    object ApiServiceProvider :
        LazyRetrofitService<ApiService>("http://api-server.example/flaskapp/", ApiService::class.java)
}
