/*
 * Declares the Retrofit endpoints for assessments: reading questions, student lists and one
 * student's answers, sending answers, feedback and marks for one student on one assessment,
 * creating questions, listing assessment types and uploading a student's file. Retrofit generates
 * the implementation, and each suspend method makes one HTTP call and returns the parsed body,
 * throwing instead when the call fails.
 */
package app.garrilor.assessment

import app.content.model.Assessment
import app.model.assessment.answer.MarksWrapper
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

interface AssessmentApi {
    /**
     * Each {name} in a path matches the Path parameter with the same name.
     */
    @GET("user_library_assessments/assessmentsController/getQuestionByAssessmentId/{assessmentId}")
    suspend fun getQuestionsByAssessmentId(@Path("assessmentId") assessmentId: String): Assessment.Question.QuestionResponse

    @GET("user_library_assessments/assessmentsController/getStudentListByAssessmentId/{assessmentId}")
    suspend fun getStudentList(@Path("assessmentId") assessmentId: String): Assessment.Student.StudentResponse

    /**
     * Returns the same question response type as getQuestionsByAssessmentId, so a student's
     * answers arrive in that shape; the student id comes before the assessment id in the path.
     */
    @GET("user_library_assessments/assessmentsController/getStudentAnswersByAssessmentId/{studentId}/{assessmentId}")
    suspend fun getStudentAnswers(
        @Path("studentId") studentId: String,
        @Path("assessmentId") assessmentId: String,
    ): Assessment.Question.QuestionResponse

    /**
     * Returns the raw ResponseBody unparsed, as do the feedback, marks and upload calls.
     */
    @POST("user_library_assessments/assessmentsController/submitStudentAssessmemtAnswers/{studentId}/{assessmentId}")
    suspend fun submitAnswers(
        @Path("studentId") studentId: String,
        @Path("assessmentId") assessmentId: String,
        @Body data: Assessment.SubmitAnswer,
    ): okhttp3.ResponseBody

    /**
     * Same path shape as submitAnswers, but with PUT instead of POST.
     */
    @PUT("user_library_assessments/assessmentsController/submitFeedbackOnAssessment/{studentId}/{assessmentId}")
    suspend fun submitFeedback(
        @Path("studentId") studentId: String,
        @Path("assessmentId") assessmentId: String,
        @Body data: Assessment.Feedback,
    ): okhttp3.ResponseBody

    @PUT("user_library_assessments/assessmentsController/submitMarksOnAssessment/{studentId}/{assessmentId}")
    suspend fun submitMarks(
        @Path("studentId") studentId: String,
        @Path("assessmentId") assessmentId: String,
        @Body data: MarksWrapper,
    ): okhttp3.ResponseBody

    /**
     * There are no path parameters here, so every id travels inside the Request body.
     */
    @POST("user_library_assessments/assessmentsController/createQuestion")
    suspend fun createQuestion(@Body data: Request): ResponseWrapper

    /**
     * Takes no arguments and returns the types wrapped in AssessmentTypeResponse.
     */
    @GET("user_library_assessments/assessmentsController/getAssessmentType")
    suspend fun getAssessmentType(): AssessmentType.AssessmentTypeResponse

    @POST("user_library_assessments/assessmentsController/uploadStudentAssessmentFile")
    suspend fun uploadStudentFile(@Body data: Assessment.SubmitAttachment): okhttp3.ResponseBody

}
