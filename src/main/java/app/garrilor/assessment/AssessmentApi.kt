package app.garrilor.assessment

import app.content.model.Assessment
import app.model.assessment.answer.MarksWrapper
import z.o0.a
import z.o0.e
import z.o0.m
import z.o0.n_2
import z.o0.q_2

/**
 * All calls suspend, so they must run inside a coroutine.
 */
interface AssessmentApi {
    /**
     * Each {name} in a path matches the q_2 parameter with the same name.
     */
    @e("user_library_assessments/assessmentsController/getQuestionByAssessmentId/{assessmentId}")
    suspend fun getQuestionsByAssessmentId(@q_2("assessmentId") assessmentId: String): Assessment.Question.QuestionResponse

    @e("user_library_assessments/assessmentsController/getStudentListByAssessmentId/{assessmentId}")
    suspend fun getStudentList(@q_2("assessmentId") assessmentId: String): Assessment.Student.StudentResponse

    /**
     * studentId comes before assessmentId, both in the path and in the arguments; the calls below
     * follow the same order.
     */
    @e("user_library_assessments/assessmentsController/getStudentAnswersByAssessmentId/{studentId}/{assessmentId}")
    suspend fun getStudentAnswers(
        @q_2("studentId") studentId: String,
        @q_2("assessmentId") assessmentId: String,
    ): Assessment.Question.QuestionResponse

    @m("user_library_assessments/assessmentsController/submitStudentAssessmemtAnswers/{studentId}/{assessmentId}")
    suspend fun submitAnswers(
        @q_2("studentId") studentId: String,
        @q_2("assessmentId") assessmentId: String,
        @a data: Assessment.SubmitAnswer,
    ): u.l0

    /**
     * Same path shape as submitAnswers, but with n_2 instead of m.
     */
    @n_2("user_library_assessments/assessmentsController/submitFeedbackOnAssessment/{studentId}/{assessmentId}")
    suspend fun submitFeedback(
        @q_2("studentId") studentId: String,
        @q_2("assessmentId") assessmentId: String,
        @a data: Assessment.Feedback,
    ): u.l0

    @n_2("user_library_assessments/assessmentsController/submitMarksOnAssessment/{studentId}/{assessmentId}")
    suspend fun submitMarks(
        @q_2("studentId") studentId: String,
        @q_2("assessmentId") assessmentId: String,
        @a data: MarksWrapper,
    ): u.l0

    /**
     * The body carries this package's Question type, not Assessment.Question.
     */
    @m("user_library_assessments/assessmentsController/createQuestion")
    suspend fun createQuestion(@a data: Request): ResponseWrapper

    @e("user_library_assessments/assessmentsController/getAssessmentType")
    suspend fun getAssessmentType(): AssessmentType.AssessmentTypeResponse

    /**
     * The path has no ids; only the body identifies the student and assessment.
     */
    @m("user_library_assessments/assessmentsController/uploadStudentAssessmentFile")
    suspend fun uploadStudentFile(@a data: Assessment.SubmitAttachment): u.l0

}
