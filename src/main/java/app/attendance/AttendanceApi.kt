/*
 * Retrofit interface for two GET endpoints of the attendance service, each building its URL from
 * three path segments and returning an RxJava Observable of StudentListResponse. The companion
 * object binds the interface to its base URL, and AttendanceViewModel gets the implementation
 * through getService().
 */
package app.attendance

import app.meeting.data.StudentListResponse
import app.ui.LazyRetrofitService
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Path

interface AttendanceApi {

    /**
     * The start date, end date and user id fill the path in that order, as the strings the caller
     * passes.
     */
    @GET("AttendanceServices/getStudents/{startDate}/{endDate}/{user_id}")
    fun getStudents(@Path("startDate") startDate: String
                    , @Path("endDate") endDate: String
                    , @Path("user_id") userId: String): Observable<StudentListResponse>

    @GET("AttendanceServices/getAttendanceStatusGroupWise/{startDate}/{startDt}/{user_id}")
    fun getAttendanceStatusGroupWise(@Path("startDate") startDate: String
                                     , @Path("startDt") startDt: String
                                     , @Path("user_id") userId: String): Observable<StudentListResponse>

    companion object:LazyRetrofitService<AttendanceApi>("http://attendance-api.example:8080/", AttendanceApi::class.java)

}
