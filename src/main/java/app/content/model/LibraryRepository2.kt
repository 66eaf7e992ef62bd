/*
 * Implements LibraryRepository over LibraryApi2. Each method wraps a single API call in a cold
 * flow builder and hands that flow to a matching wrapper Flow class, which collects it through its
 * own collector type. Nothing runs when a method is called. The API request is made only when the
 * returned flow is collected, and it is made again on every new collection. Each built flow emits
 * exactly one value, and an exception thrown by the API call propagates out of collect to the
 * caller.
 */
package app.content.model

import app.model.assessment.answer.MarksWrapper
import app.model.assessment.answer.ResponseContainer
import app.model.assessment.response.ResponseWrapper
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import okhttp3.ResponseBody

class LibraryRepository2(
    val apiService: LibraryApi2
) : LibraryRepository {

    override fun uploadContentFlow(request: ContentItem.CreateParams): Flow<ContentItem.CreateParams.Response> =
        CreateAssessmentFlow(flow {
            // The call sits inside the flow block, so the request is sent lazily on collection,
            // not when uploadContentFlow returns.
            emit(apiService.createAssessment(request))
        })

    override fun getAssessmentsByStudentFlow(studentId: String): Flow<List<Assessment>> =
        AssessmentsByStudentFlow(flow {
            emit(apiService.getAssessmentsByStudentId(studentId))
        })

    override fun getAssessmentsByTeacherFlow(teacherId: String): Flow<List<Assessment>> =
        AssessmentsByTeacherFlow(flow {
            emit(apiService.getAssessmentsByTeacherId(teacherId))
        })

    override fun getContentForTeacherFlow(studentId: String): Flow<List<ContentItem>> =
        ContentByTeacherFlow(flow {
            // The studentId argument is forwarded unchanged as the only parameter of
            // getContentForTeacher.
            emit(apiService.getContentForTeacher(studentId))
        })

    override fun getContentForStudentFlow(studentId: String): Flow<List<ContentItem>> =
        ContentByStudentFlow(flow {
            emit(apiService.getContentForStudent(studentId))
        })

    override fun getStudentListByContentFlow(contentId: String): Flow<ResponseWrapper> =
        StudentListByContentFlow(flow {
            emit(apiService.getStudentListByContentId(contentId))
        })

    override fun getStudentListFlow(assessmentId: String): Flow<ResponseWrapper> =
        StudentListByAssessmentFlow(flow {
            emit(apiService.getStudentList(assessmentId))
        })

    override fun getStudentAnswersFlow(studentId: String, assessmentId: String): Flow<ResponseContainer> =
        StudentAnswersFlow(flow {
            emit(apiService.getStudentAnswers(studentId, assessmentId))
        })

    override fun submitMarksFlow(
        studentId: String,
        assessmentId: String,
        request: MarksWrapper
    ): Flow<ResponseBody> = MarksSubmitFlow(flow {
        // Marks and feedback submissions both yield a raw ResponseBody. They differ only in their
        // wrapper, MarksSubmitFlow here and FeedbackSubmitFlow below.
        emit(apiService.submitMarks(studentId, assessmentId, request))
    })

    override fun submitFeedbackFlow(
        studentId: String,
        assessmentId: String,
        request: TotalMarksFeedback,
    ): Flow<ResponseBody> = FeedbackSubmitFlow(flow {
        emit(
            apiService.submitFeedback(
                studentId,
                assessmentId,
                request
            )
        )
    })
}
