/*
 * Describes the data layer for assessments as one Flow per operation, mirroring the calls in
 * AssessmentApi. Reads emit plain lists rather than response wrappers, and each submit call emits
 * a Boolean instead of a raw body.
 */
package app.garrilor.assessment

import app.content.model.Assessment
import app.model.assessment.answer.MarksWrapper
import kotlinx.coroutines.flow.Flow

interface AssessmentRepository {
    fun getQuestions(assessmentId: String): Flow<List<Assessment.Question>>
    fun submitAnswers(
        studentId: String,
        assessmentId: String,
        answers: Assessment.SubmitAnswer,
    ): Flow<Boolean>

    fun submitFeedback(
        studentId: String,
        assessmentId: String,
        feedback: Assessment.Feedback,
    ): Flow<Boolean>

    fun submitMarks(
        studentId: String,
        assessmentId: String,
        marks: MarksWrapper,
    ): Flow<Boolean>

    /**
     * Pairs the answered questions with the student's attachment, which may be null.
     */
    fun getStudentAnswers(
        studentId: String,
        assessmentId: String,
    ): Flow<Pair<List<Assessment.Question>, Assessment.StudentAttachment?>>

    fun getStudentList(assessmentId: String): Flow<List<Assessment.Student>>
    /**
     * Emits a Request for the created assessment, not the API's ResponseWrapper.
     */
    fun createAssessment(request: Request): Flow<Request>
    fun getAssessmentTypes(): Flow<List<AssessmentType>>
}
