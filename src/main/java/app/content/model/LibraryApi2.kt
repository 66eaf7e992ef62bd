/*
 * Declares the library service as a Retrofit interface of suspend calls for adding subjects and
 * topics, uploading content and assessments, fetching content, assessments, student lists and
 * answers by id, and submitting marks and feedback. Each {name} placeholder in a URL is filled
 * from the @Path parameter of that name, and each @Body parameter is serialized as the request
 * body by the configured converter. Calls typed with a model are deserialized into it, while calls
 * returning ResponseBody give back the raw reply. As suspend functions returning a body, they
 * throw HttpException on a non-2xx status.
 */
package app.content.model

import app.model.assessment.answer.MarksWrapper
import app.model.assessment.answer.ResponseContainer
import app.model.assessment.response.ResponseWrapper
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import okhttp3.ResponseBody

interface LibraryApi2 {


    /**
     * Posts the subject as the body and reads the reply as the subject's own response type.
     */
    @POST("user_library/userLibraryController/addSubject")
    suspend fun addSubject(
        @Body subject: ContentItem.Subject
    ): ContentItem.Subject.Response

    /**
     * Same shape as addSubject, applied to a topic.
     */
    @POST("user_library/userLibraryController/addTopic")
    suspend fun addTopic(
        @Body topic: ContentItem.Topic
    ): ContentItem.Topic.Response

    /**
     * Uploads content to the library.
     */
    @POST("user_library/userLibraryController/uploadContentToMyLibrary")
    suspend fun uploadContent(
        @Body request: ContentItem.CreateParams
    ): ContentItem.CreateParams.Response

    /**
     * Fetches library content for a student.
     */
    @GET("user_library/userLibraryController/getContentFromMyLibraryForStudent/{studentId}")
    suspend fun getContentForStudent(
        @Path("studentId") studentId: String
    ): ContentItem.Response

    /**
     * Teacher counterpart of getContentForStudent that returns the same response type, so the same
     * content collectors can unwrap either one.
     */
    @GET("user_library/userLibraryController/getContentFromMyLibraryForTeacher/{teacherId}")
    suspend fun getContentForTeacher(
        @Path("teacherId") teacherId: String
    ): ContentItem.Response

    /**
     * Fetches assessments for a student.
     */
    @GET("library_dtls/Library&Liveclass/getassessmentbyStudentId/{studentId}")
    suspend fun getAssessmentsByStudentId(
        @Path("studentId") studentId: String
    ): Assessment.AssessmentResponse
    
    /**
     * Returns the same AssessmentResponse as the student lookup, and PayloadCollector takes the
     * assessments list out of it.
     */
    @GET("library_dtls/Library&Liveclass/getassessmentbyTeacherId/{teacherId}")
    suspend fun getAssessmentsByTeacherId(@Path("teacherId") teacherId: String):Assessment.AssessmentResponse
    /**
     * Looks assessments up by content instead of by user and returns the same response type.
     */
    @GET("library_dtls/Library&Liveclass/getassessmentbyContentId/{contentId}")
    suspend fun getAssessmentsByContentId(@Path("contentId") contentId: String): Assessment.AssessmentResponse
    /**
     * Both ids go into the path with the student first, and because both are Strings the compiler
     * does not catch swapped arguments.
     */
    @GET("user_library_assessments/assessmentsController/getStudentAnswersByAssessmentId/{studentId}/{assessmentId}")
    suspend fun getStudentAnswers(
        @Path("studentId") studentId: String,
        @Path("assessmentId") assessmentId: String
    ): ResponseContainer
    /**
     * Returns the same ResponseWrapper type as getStudentList, but is keyed by content instead of
     * by assessment.
     */
    @GET("library_dtls/Library&Liveclass/getstudentlistbyContentId/{contentId}")
    suspend fun getStudentListByContentId(@Path("contentId") contentId: String): ResponseWrapper
    /**
     * Fetches the students of an assessment.
     */
    @GET("user_library_assessments/assessmentsController/getStudentListByAssessmentId/{assessmentId}")
    suspend fun getStudentList(
        @Path("assessmentId")
        assessmentId: String
    ): ResponseWrapper

    /**
     * Takes the same CreateParams body and returns the same response type as uploadContent, but
     * posts to the assessment controller instead.
     */
    @POST("user_library_assessments/assessmentsController/createAssessment")
    suspend fun createAssessment(
        @Body request: ContentItem.CreateParams
    ): ContentItem.CreateParams.Response
    /**
     * The reply is read as ResponseBody, not as a typed model.
     */
    @POST( "user_library_assessments/assessmentsController/uploadStudentAssessmentFile")
    suspend fun uploadStudentAssessmentFile(@Body request: ContentItem.CreateParams):ResponseBody

    /**
     * PUT with the student and assessment in the path and the marks as the body; the reply is read
     * as ResponseBody.
     */
    @PUT("user_library_assessments/assessmentsController/submitMarksOnAssessment/{studentId}/{assessmentId}")
    suspend fun submitMarks(
        @Path("studentId") studentId: String,
        @Path("assessmentId") assessmentId: String,
        @Body marks: MarksWrapper
    ): ResponseBody



    /**
     * Submit total marks and feedback.
     * Endpoint: PUT user_library_assessments/assessmentsController/submitFeedbackOnAssessment/{studentId}/{assessmentId}
     */
    @PUT("user_library_assessments/assessmentsController/submitFeedbackOnAssessment/{studentId}/{assessmentId}")
    suspend fun submitFeedback(
        @Path("studentId") studentId: String,
        @Path("assessmentId") assessmentId: String,
        @Body feedback: TotalMarksFeedback
    ): ResponseBody



}
