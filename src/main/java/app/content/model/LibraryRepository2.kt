package app.content.model

import app.model.assessment.answer.MarksWrapper
import app.model.assessment.answer.ResponseContainer
import app.model.assessment.response.ResponseWrapper
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * Each method wraps a cold flow, so no request is made until the returned flow is collected, and
 * every new collection repeats the call.
 */
class LibraryRepository2(
    val apiService: LibraryApi2
) : LibraryRepository {

    /**
     * Emits exactly one value: the result of a single createAssessment call. If the call throws,
     * the exception reaches the collector and nothing is emitted.
     */
    override fun createAssessment(request: ContentItem.CreateParams): Flow<ContentItem.CreateParams.CreateParamsResponse> =
        CreateAssessmentFlow(flow {
            emit(apiService.createAssessment(request))
        })

    /**
     * Each collection issues one request for the given student and emits the list once.
     */
    override fun getAssessmentsByStudentId(studentId: String): Flow<List<Assessment>> =
        AssessmentsByStudentFlow(flow {
            emit(apiService.getAssessmentsByStudentId(studentId))
        })

    /**
     * Each collection issues one request for the given teacher and emits the list once.
     */
    override fun getAssessmentsByTeacherId(teacherId: String): Flow<List<Assessment>> =
        AssessmentsByTeacherFlow(flow {
            emit(apiService.getAssessmentsByTeacherId(teacherId))
        })

    /**
     * The id is passed to getContentForTeacher unchanged.
     */
    override fun getContentByTeacherId(studentId: String): Flow<List<ContentItem>> =
        ContentByTeacherFlow(flow {
            emit(apiService.getContentForTeacher(studentId))
        })

    override fun getContentByStudentId(studentId: String): Flow<List<ContentItem>> =
        ContentByStudentFlow(flow {
            emit(apiService.getContentForStudent(studentId))
        })

    /**
     * Each collection makes one call; the ResponseWrapper is emitted once.
     */
    override fun getstudentlistbyContentId(contentId: String): Flow<ResponseWrapper> =
        StudentListByContentFlow(flow {
            emit(apiService.getStudentListByContentId(contentId))
        })

    override fun getStudentListByAssessmentId(assessmentId: String): Flow<ResponseWrapper> =
        StudentListByAssessmentFlow(flow {
            emit(apiService.getStudentList(assessmentId))
        })

    /**
     * Both ids are forwarded in the order studentId, assessmentId, the same order the API call
     * takes.
     */
    override fun getStudentAnswersByAssessmentId(studentId: String, assessmentId: String): Flow<ResponseContainer> =
        StudentAnswersFlow(flow {
            emit(apiService.getStudentAnswers(studentId, assessmentId))
        })

    /**
     * Marks are sent only when the flow is collected, and sent again on each further collection.
     */
    override fun submitMarksOnAssessment(
        studentId: String,
        assessmentId: String,
        request: MarksWrapper
    ): Flow<SendResult> = MarksSubmitFlow(flow {
        emit(apiService.submitMarks(studentId, assessmentId, request))
    })

    /**
     * Feedback is sent only when the flow is collected, and sent again on each further collection.
     */
    override fun submitFeedbackOnAssessment(
        studentId: String,
        assessmentId: String,
        request: TotalMarksFeedback,
    ): Flow<SendResult> = FeedbackSubmitFlow(flow {
        emit(
            apiService.submitFeedback(
                studentId,
                assessmentId,
                request
            )
        )
    })
}
