/*
 * Retrofit declarations for two GET lookups, a user's details by student id and a teacher's
 * profile by teacher id, each putting the id into the URL path and emitting one parsed response.
 */
package app.teacher

import app.response.ResponseWrapper
import app.response.detail.ResponseEnvelope
import app.ui.LazyRetrofitService
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Path

interface TeacherProfileApi {

    @GET("UserVerification/getUserDetails/{studentID}")
    fun getUserDetails(@Path("studentID") studentId:String): Observable<ResponseEnvelope>

    @GET("TeachersProfile/getTeacherInfo/{teacherID}")
    fun getTeacherInfo(@Path("teacherID") teacherId:String): Observable<ResponseWrapper>


    companion object : LazyRetrofitService<TeacherProfileApi>(
            baseUrl = "http://api.example:8080/", serviceClass = TeacherProfileApi::class.java)
}
