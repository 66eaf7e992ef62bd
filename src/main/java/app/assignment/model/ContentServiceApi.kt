/*
 * Declares Retrofit endpoints on the content services host for student activity, lab content,
 * teacher and student assignment lists, assignment mappings and marks. Most methods return
 * Observables that send their request when subscribed. createAssignment and assignStudents instead
 * return a Call, which does nothing until the caller runs execute or enqueue. The companion object
 * exposes an implementation built through LazyRetrofitService from the base URL shown.
 */
package app.assignment.model

import app.assignment.data.CreateRequest
import app.assignment.data.Submission
import app.assignment.data.AssignmentInfo
import app.assignment.data.AssignmentResult
import app.ui.LazyRetrofitService
import com.google.gson.JsonArray
import io.reactivex.Observable
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface ContentServiceApi {
    
    @POST("StudentAssignmentServices_base64/UpdateActivity")
    fun updateActivity(@Body activityLog: Submission): Observable<app.assignment.model.ResponseBody>

    /**
     * ResponseBody is not imported, so this and insertMarks return this package's ResponseBody,
     * the same type that the fully qualified names elsewhere in the file refer to.
     */
    @GET("StudentAssignmentServices_base64/lab-activities/getContentPathByStudentIdAndAssignmentId/{studentId}/{assignmentId}")
    fun getContentPathByStudentAndAssignment(@Path(value = "studentId") studentId: String, @Path(value = "assignmentId") assignmentId: String): Observable<ResponseBody>

    @POST("StudentAssignmentServices_base64/createAssignment")
    fun createAssignment(@Body createRequest: CreateRequest):
            Call<app.assignment.model.ResponseBody>

    /**
     * The JsonArray is serialized as it stands, so the caller shapes each element.
     */
    @POST("StudentAssignmentServices_base64/AssignStudents")
    fun assignStudents(@Body request: JsonArray): Call<app.assignment.model.ResponseBody>

    /**
     * The contentId path segment is filled from the parameter named assignmentId.
     */
    @GET("AcmeIntelliLanguagelabservices-0.0.2-SNAPSHOT/lab-activities/getContent/{contentId}")
    fun getLabContent(@Path("contentId") assignmentId: String): Observable<AssignmentResponse>

    @GET("AcmeIntelliTeachersParentServicesbyservice2/getAssignmentDetailsByTeacherdId/{teacherId}")
    fun getAssignmentDetailsByTeacher(@Path("teacherId") teacherId: String): Observable<AssignmentRecord.AssignmentRecordResponse>

    /**
     * Both studentId and status become path segments, so status is sent as written, with no
     * mapping applied.
     */
    @GET("AcmeIntelliTeachersParentServicesbyservice2/getAssignmentDetailsByStudent_Id/{studentId}/{status}")
    fun getAssignmentDetailsByStudent(@Path("studentId") studentId: String, @Path("status") status: String): Observable<Assignment.AssignmentListResponse>

    @GET("StudentServices_latest/getAllAssignmentMappingByAssignmentId/{assignmentId}")
    fun getAssignmentMappings(@Path("assignmentId") assignmentId: String): Observable<List<AssignmentInfo>>

    @POST("AssignmentMarksServices/InsertMarksWithStudentIdAndAssignmentId")
    fun insertMarks(@Body assignmentResult: List<AssignmentResult>): Observable<ResponseBody>

    @GET
    fun getAssignments(@retrofit2.http.Url url: String): Observable<app.assignment.presenter.model.AssignmentResponse>

    companion object : LazyRetrofitService<ContentServiceApi>("http://services.example:8080/", ContentServiceApi::class.java)

}
