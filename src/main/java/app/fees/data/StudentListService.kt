/*
 * Declares the Retrofit endpoints for student lists and registration. They return the students of
 * an institution's class, optionally narrowed by board, and the classes an institution offers, and
 * they post a new student profile. Each returns an RxJava Single, and the nested factory object
 * supplies the service instance through LazyRetrofitService.
 */
package app.fees.data

import app.model.response2.ResponseData
import app.student.parcel.ParcelableResponse
import app.student.parcel.StudentProfile
import app.student.response.StatusDetailStudentResponse
import app.student.response.StatusStudentResponse
import app.ui.LazyRetrofitService
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface StudentListService {
    @GET("logindb_section/logindbController/getStudentListByInstitutionIdAndClass/{instituteId}/{classs}")
    fun getStudentList(@Path("instituteId") instituteId: String,
                       @Path("classs") className: String): Single<StatusDetailStudentResponse>

    /**
     * Unlike getStudentList, this variant returns StatusStudentResponse, so callers must handle a
     * different response type.
     */
    @GET("logindb_section/logindbController/getStudentListByInstitutionIdAndClassAndBoard/{instituteId}/{classs}/{board}")
    fun getStudentListByBoard(@Path("instituteId") instituteId: String,
                       @Path("classs") className: String, @Path("board") board: String): Single<StatusStudentResponse>

    /**
     * The class list comes from the fee-management path, not the login-db path that the student
     * lists use.
     */
    @GET("fee_management/feeManagement/getInstitutionClass/{instituteId}")
    fun getInstitutionClasses(@Path("instituteId") instituteId: String): Single<ParcelableResponse>

    @POST("fee_management/feeManagement/studentRegistration")
    fun registerStudent(@Body student: StudentProfile): Single<ResponseData>

    companion object {
        val factory = StudentListServiceFactory
    }

    object StudentListServiceFactory : LazyRetrofitService<StudentListService>("https://fees-api.example/flaskapp/", StudentListService::class.java)
}
