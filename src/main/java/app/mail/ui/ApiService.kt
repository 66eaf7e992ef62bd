/*
 * Declares the Retrofit GET endpoints for teacher details, an institution's student list and a
 * unit's groups. Each call fills its path placeholder from the argument and delivers the reply as
 * an RxJava Observable; callers get the implementation through the ServiceFactory companion.
 */
package app.mail.ui

import app.ui.LazyRetrofitService
import app.group.model.Group
import app.group.model.TeacherInfo
import app.student.response.ClassResponse
import retrofit2.http.GET
import retrofit2.http.Path

interface ApiService {

    // Lazily created Retrofit client for this service
    companion object ServiceFactory : LazyRetrofitService<ApiService>("http://schoolservices.example:8080/", ApiService::class.java)

    @GET("LoginDBServices/teacherDetails/{instituteId}")
    fun getTeacherDetails(@Path("instituteId") instituteId: String): io.reactivex.Observable<TeacherInfo.Response>

    @GET("BrasarenConnectServices/lab-activities/getStudentListByInstitutionID/{instituteId}")
    fun getStudentList(@Path("instituteId") instituteId: String): io.reactivex.Observable<ClassResponse>


    @GET("GroupsAndMarksServicesUpdate/allgroup/{id}")
    fun getAllGroups(@Path("id") unitId: String): io.reactivex.Observable<List<Group>>
}
