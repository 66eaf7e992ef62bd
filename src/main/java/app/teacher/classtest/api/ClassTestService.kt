/*
 * Declares the Retrofit endpoints the class-test screens use: listing tests for students and
 * teachers, listing assigned students, marking completion, creating tests, submitting answer
 * sheets, and assigning content, class tests or assessments. ClassTestServiceFactory passes the
 * base URL and this interface to LazyRetrofitService. ClassTestViewModel gets the implementation
 * through factory.getService().
 */
package app.teacher.classtest.api

import app.assessment2.AssignRequestAssessment
import app.assessment2.AssignRequestClassTest
import app.assessment2.AssignRequestContent
import app.exam.response.AnswerSheetInfo
import app.exam.response.ResponseBody
import app.exam.response.SubmissionInfo
import app.exam.response.student.StudentResponseBody
import app.model.attributes.AttributesResponse
import app.ui.LazyRetrofitService
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

interface ClassTestService {

    companion object {
        val factory: ClassTestServiceFactory =
            ClassTestServiceFactory
    }

    @GET("teacher_portal/classTestController/listOfTestsForStudents/{userID}")
    fun listOfTestsForStudents(
        @Path("userID") userId: String
    ): Observable<ResponseBody>

    @GET("teacher_portal/classTestController/listOfAssignedStudents/{testID}")
    fun listOfAssignedStudents(
        @Path("testID") testId: String
    ): Observable<StudentResponseBody>

    @GET("teacher_portal/classTestController/listOfClassTestForTeacher/{userID}")
    fun listOfClassTestForTeacher(
        @Path("userID") userId: String
    ): Observable<ResponseBody>

    /**
     * A PUT with no body; the user id and then the test id travel only in the path.
     */
    @PUT("teacher_portal/classTestController/updateTestCompletionStatus/{userID}/{testID}")
    fun updateTestCompletionStatus(
        @Path("userID") userId: String,
        @Path("testID") testId: String
    ): Observable<AttributesResponse>

    /**
     * Replies that need no parsing come back as a raw okhttp3.ResponseBody, which is a different
     * type from the app.exam.response.ResponseBody that the list calls return.
     */
    @POST("teacher_portal/classTestController/createClassTest")
    fun createClassTest(
        @Body body: SubmissionInfo
    ): Observable<okhttp3.ResponseBody>

    @POST("teacher_portal/classTestController/submitAnswerSheetOfClassTest")
    fun submitAnswerSheetOfClassTest(
        @Body body: AnswerSheetInfo
    ): Observable<okhttp3.ResponseBody>

    /**
     * The three assign calls go to different service prefixes, and each takes its own request
     * type.
     */
    @POST("user_library/userLibraryController/assignContent")
    fun assignContent(
        @Body body: AssignRequestContent
    ): Observable<okhttp3.ResponseBody>

    @POST("teacher_portal/classTestController/assignClassTest")
    fun assignClassTest(
        @Body body: AssignRequestClassTest
    ): Observable<okhttp3.ResponseBody>

    @POST("user_library_assessments/assessmentsController/assignAssessment")
    fun assignAssessment(
        @Body body: AssignRequestAssessment
    ): Observable<okhttp3.ResponseBody>

    /**
     * The arguments are positional here: the base URL first, then the service class.
     */
    object ClassTestServiceFactory : LazyRetrofitService<ClassTestService>(
        "http://api.example/flaskapp/",
        ClassTestService::class.java
    )

}
