/*
 * Declares flow-returning operations that match the library API calls. The list operations expose
 * the unwrapped content or assessment list instead of the response wrapper, while marks and
 * feedback keep the raw ResponseBody.
 */
package app.content.model

import app.model.assessment.answer.MarksWrapper
import app.model.assessment.answer.ResponseContainer
import app.model.assessment.response.ResponseWrapper
import kotlinx.coroutines.flow.Flow
import okhttp3.ResponseBody

interface LibraryRepository {

    /**
     * Upload content.
     */
    fun uploadContentFlow(
        request: ContentItem.CreateParams
    ): Flow<ContentItem.CreateParams.Response>

    /**
     * Teacher assessments arrive as a plain list, and ListWrapFlow can lift such a flow into
     * Result.Success values.
     */
    fun getAssessmentsByTeacherFlow(
        teacherId: String
    ): Flow<List<Assessment>>

    fun getContentForStudentFlow(
        studentId: String
    ): Flow<List<ContentItem>>

    fun getContentForTeacherFlow(
        teacherId: String
    ):  Flow<List<ContentItem>>

    fun getAssessmentsByStudentFlow(
        studentId: String
    ):  Flow<List<Assessment>>

    /**
     * Both student-list operations emit the ResponseWrapper as returned, and SuccessWrapFlow turns
     * it into Result.Success.
     */
    fun getStudentListByContentFlow(contentId: String): Flow<ResponseWrapper>

    fun getStudentListFlow(assessmentId: String): Flow<ResponseWrapper>

    /**
     * Answers keep the API's ResponseContainer type without unwrapping.
     */
    fun getStudentAnswersFlow(studentId: String, assessmentId: String): Flow<ResponseContainer>

    /**
     * Submit marks.
     */
    fun submitMarksFlow(
        studentId: String,
        assessmentId: String,
        marks: MarksWrapper
    ): Flow<ResponseBody>

    /**
     * Submit feedback.
     */
    fun submitFeedbackFlow(
        studentId: String,
        assessmentId: String,
        feedback: TotalMarksFeedback
    ): Flow<ResponseBody>



}
