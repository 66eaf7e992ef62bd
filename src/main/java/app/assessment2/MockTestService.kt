/*
 * Declares the data layer for mock tests and assessments as two kinds of members. Load, save,
 * create, assign and submit calls start work and return a Disposable that the caller must keep or
 * dispose. Results arrive on PublishSubject streams, each item wrapped in Result. A PublishSubject
 * does not replay past items, so a caller must subscribe to the matching stream before starting
 * the operation or it misses the emission.
 */
package app.assessment2

import app.activity.model2.Activity2
import app.assessment2.MockTestResponse.ActivityMapping
import app.assessment3.Assessment.Question
import app.assessment3.BoardItem
import app.content.model.ContentItem.CreateParams
import app.exam.AnswerSheet
import app.exam.AssignmentEnvelope
import app.exam.MarksList
import app.feedback.FeedbackEntry
import app.feedback.FeedbackEnvelope
import app.history.model.ResponseEnvelope
import app.history.topic.StudentEnvelope
import app.result.Result
import assessment.question.ResponseSheetDetail
import assessment.submission.ResponseSheet
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import okhttp3.ResponseBody

/**
 * Data operations returning disposables, and the streams of their results.
 */
interface MockTestService {

    fun loadInstitutions(): Disposable

    fun observeResponse(): PublishSubject<Result<ResponseBody>>

    /**
     * Boards arrive as a string-keyed map of BoardItem, the type that ClassSelectFunction stores
     * as the selected board.
     */
    fun observeBoards(): PublishSubject<Result<Map<String, BoardItem>>>

    /**
     * This has the same Result shape that ActivityFilterFunction filters by key.
     */
    fun observeInstitutionMap(): PublishSubject<Result<Map<String, ActivityMapping>>>

    fun observeAssignment(): PublishSubject<Result<AssignmentEnvelope>>

    fun observeAssignAssessment(): PublishSubject<Result<ResponseBody>>

    fun observeQuestions(): PublishSubject<Result<List<Question>>>

    /**
     * Assessments arrive grouped as a map from each Activity2 to its list of questions.
     */
    fun observeAssessments(): PublishSubject<Result<Map<Activity2, List<Question>>>>

    fun observeSubmitStudentAnswers(): PublishSubject<Result<ResponseBody>>

    fun observeCreateAssessment(): PublishSubject<Result<CreateParams.Response>>

    fun observeSubmitMarks(): PublishSubject<Result<FeedbackEnvelope>>

    fun observeMockStudentList(): PublishSubject<Result<StudentEnvelope>>

    fun observeAssignClassTest(): PublishSubject<Result<ResponseBody>>

    fun observeAssignContent(): PublishSubject<Result<ResponseBody>>

    fun observeMockTest(): PublishSubject<Result<ResponseSheetDetail>>

    fun observeAssignedDetails(): PublishSubject<Result<ResponseSheet>>

    fun loadMockTestsByBoard(userId: String): Disposable

    fun observeMockResults(): PublishSubject<Result<ResponseEnvelope>>

    /**
     * This takes a download id and a student id, whereas ClassSelectFunction calls
     * loadMockTestsByClass on viewModel.outcomeHolder with institution, class, board and a
     * disposables container.
     */
    fun loadMockTestsByClass(downloadId: String, studentId: String): Disposable

    fun loadMockTests(userId: String): Disposable

    fun saveMockTest(request: FeedbackEntry, studentId: String, downLoadId: String): Disposable

    fun observeFeedback(): PublishSubject<Result<FeedbackEnvelope>>

    fun loadQuestions(downloadId: String): Disposable

    fun loadActivities(selectedClass: String, boardId: String, userId: String): Disposable

    /**
     * This carries the user, board and class strings, the chosen contents as full Content objects,
     * an assignment request and an Int selectedMock.
     */
    fun saveAssessment(userId: String, board: String, whichClass: String, contents: List<Activity2.Level.Content>, mAssignStudents: Request.AssignRequestClassTest, selectedMock: Int): Disposable

    fun createAssessment(request: CreateParams): Disposable

    fun observeMockHistory(): PublishSubject<Result<ResponseEnvelope>>

    fun assignAssessment(request: AssignRequestAssessment): Disposable

    fun assignClassTest(request: AssignRequestClassTest): Disposable

    fun assignContent(request: AssignRequestContent): Disposable

    fun loadClassSchedule(fileId: String): Disposable

    fun loadMockTestResult(userId: String, downloadId: String): Disposable

    fun submitMarks(requestSubmitmarksResponse: MarksList, studentId: String, downloadId: String): Disposable

    fun submitStudentAnswers(request: AnswerSheet, studentId: String, downloadId: String): Disposable
}
