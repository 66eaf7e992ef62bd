/*
 * Declares two sets of Retrofit endpoints that talk to different servers. The nested
 * MockTestService covers mock-test questions, answer submission, marks, feedback, assignment and
 * history, while the outer MockTestApi fetches assessment content. Each set is reached through a
 * holder subclass of LazyRetrofitService, which is given a base URL and the interface class and is
 * kept as a companion-level singleton. Every call returns an RxJava Observable, so nothing is sent
 * until a caller subscribes. Retrofit binds path arguments to URL segments by name, not by
 * position.
 */
package app.assessment2

import app.exam.AnswerSheet
import app.exam.AssignmentEnvelope
import app.exam.MarksList
import app.feedback.FeedbackEntry
import app.feedback.FeedbackEnvelope
import app.history.model.ResponseEnvelope
import app.history.topic.StudentEnvelope
import app.ui.LazyRetrofitService
import app.content.model.ContentItem.CreateParams
import assessment.question.ResponseSheetDetail
import assessment.submission.ResponseSheet
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import okhttp3.ResponseBody

interface MockTestApi {
    interface MockTestService {
        companion object {
            /**
             * Callers reach the nested endpoints through this shared holder rather than through
             * the interface itself.
             */
            val instance = FlaskServiceHolder.instance
        }

        class FlaskServiceHolder : LazyRetrofitService<MockTestService>(
            "http://mocktest-api.example/flaskapp/", MockTestService::class.java) {
            companion object {
                val instance = FlaskServiceHolder()
            }
        }

        @GET("mock_test/MockTestQuestions/getMockTestQuestionForStudents/{downloadId}")
        fun getMockTestQuestions(@Path("downloadId") type: String): io.reactivex.Observable<ResponseBody>

        @POST("mock_test/MockTestQuestions/mockTestSubmitStudentAnswersByPost/{student_id}/{download_id}")
        fun submitStudentAnswers(
            @Body answerSheet: AnswerSheet,
            @Path("student_id") studentId: String,
            @Path("download_id") downloadId: String
        ): io.reactivex.Observable<ResponseBody>

        @GET("mock_test/MockTestQuestions/mockTestGetStudentAnswers/{downloadId}/{studentId}")
        fun getStudentAnswers(
            @Path("studentId") studentId: String,
            @Path("downloadId") downloadId: String
        ): io.reactivex.Observable<ResponseSheetDetail>

        @GET("mock_test/MockTestQuestions/mockTestViewResultAndFeedback/{userId}/{downloadId}")
        fun getMockTestResult(@Path("userId") studentId: String, @Path("downloadId") downloadId: String): io.reactivex.Observable<ResponseSheet>

        @PUT("mock_test/MockTestQuestions/mockTestFeedbackByPut/{student_id}/{download_id}")
        fun putMockTestFeedback(
            @Body entry: FeedbackEntry,
            @Path("student_id") studentId: String,
            @Path("download_id") downloadId: String
        ): io.reactivex.Observable<FeedbackEnvelope>

        @PUT("mock_test/MockTestQuestions/mockTestSubmitMarksbyPut/{student_id}/{download_id}")
        fun submitMarks(
            @Body marks: MarksList,
            @Path("student_id") studentId: String,
            @Path("download_id") downloadId: String
        ): io.reactivex.Observable<FeedbackEnvelope>

        @POST("mock_test/MockTestQuestions/assignAndCreateMockTest")
        fun assignMockTest(@Body params: Request): io.reactivex.Observable<ResponseBody>

        @GET("mock_test/MockTestQuestions/getMockTestListForStudents/{userId}")
        fun getMockTestList(@Path("userId") studentId: String): io.reactivex.Observable<AssignmentEnvelope>

        @POST("user_library_assessments/assessmentsController/createAssessment")
        fun createAssessment(@Body params: CreateParams): io.reactivex.Observable<CreateParams.Response>

        /**
         * The argument named studentId fills the fileId segment.
         */
        @GET("mock_test/MockTestQuestions/getAssignedStudentsByDownloadId/{fileId}")
        fun getAssignedStudents(@Path("fileId") studentId: String): io.reactivex.Observable<StudentEnvelope>

        /**
         * The argument named studentId fills the userId segment.
         */
        @GET("mock_test/MockTestQuestions/getMockTestDownloadHistoryByUserId/{userId}")
        fun getDownloadHistory(@Path("userId") studentId: String): io.reactivex.Observable<ResponseEnvelope>
    }

    class ContentServiceHolder : LazyRetrofitService<MockTestApi>(
        "http://services.example:8080/", MockTestApi::class.java) {
        companion object {
            val instance = ContentServiceHolder()
        }
    }

    companion object {
        /**
         * Shared holder for the outer interface's endpoints, separate from the mock-test one
         * above.
         */
        val service = ContentServiceHolder.instance
    }

    /**
     * The zero segments are fixed parts of the path; only the class, the board and the student
     * vary per call.
     */
    @GET("SampleIntelliLanguagelabB2BServicesUpdate/GetassessmentContentByLevel/0/{whichClass}/{boardId}/{studentId}/0/0")
    fun getAssessmentContent(
        @Path("whichClass") whichClass: String,
        @Path("boardId") boardId: String,
        @Path("studentId") studentId: String
    ): io.reactivex.Observable<MockTestResponse>
}
