package app.assessment2

import app.activity.model2.Activity2
import app.activity.model2.LevelContent
import app.assessment2.MockTestResponse.ActivityMapping
import app.assessment3.Assessment.Question
import app.assessment3.BoardItem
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
import u.l0

/**
 * Data operations returning disposables, and the streams of their results.
 */
interface MockTestService {

    /**
     * Results arrive on these streams; each load method below returns only a Disposable.
     */
    fun observeInstitutions(): r.c.a0.b<Result<Map<String, BoardItem>>>

    fun observeMockResults(): r.c.a0.b<Result<ResponseEnvelope>>

    fun observeTeachers(): r.c.a0.b<Result<l0>>

    fun observeStudents(): r.c.a0.b<Result<AssignmentEnvelope>>

    fun observeClasses(): r.c.a0.b<Result<l0>>

    fun observeSubjects(): r.c.a0.b<Result<l0>>

    fun observeReports(): r.c.a0.b<Result<FeedbackEnvelope>>

    fun observeFeedback(): r.c.a0.b<Result<FeedbackEnvelope>>

    fun observeSchedules(): r.c.a0.b<Result<l0>>

    fun observeChapters(): r.c.a0.b<Result<ResponseSheet>>

    fun observeContents(): r.c.a0.b<Result<StudentEnvelope>>

    /**
     * Maps each activity to its questions.
     */
    fun observeActivityMappings(): r.c.a0.b<Result<Map<Activity2, List<Question>>>>

    /**
     * Keyed by string; ActivityFilterFunction filters this map by the labels the user chose.
     */
    fun observeInstitutionMap(): r.c.a0.b<Result<Map<String, ActivityMapping>>>

    fun observeStudentList(): r.c.a0.b<Result<List<Question>>>

    fun observeBoards(): r.c.a0.b<Result<l0>>

    fun observeAnswers(): r.c.a0.b<Result<CreateParamsResponse>>

    fun observeMockData(): r.c.a0.b<Result<ResponseSheetDetail>>

    /**
     * Each load returns a Disposable the caller must keep and dispose to cancel the request.
     */
    fun loadInstitutions(): Disposable

    fun loadInstitutionById(id: String): Disposable

    fun loadInstituteDetails(instituteId: String, board: String): Disposable

    /**
     * classNumber may hold a pair such as "9,10" as chosen in the class dialog.
     */
    fun loadMockTestsByClass(
        instituteId: String,
        classNumber: String,
        board: String
    ): Disposable

    fun loadStudentProfile(request: AssignRequestAssessment): Disposable

    fun loadClassSchedule(request: AssignRequestClassTest): Disposable

    fun loadActivities(request: AssignRequestContent): Disposable

    fun loadBoardChapters(boardId: String): Disposable

    /**
     * Unlike loadMockTestsByClass, no class is given.
     */
    fun loadMockTestsByBoard(
        instituteId: String,
        board: String
    ): Disposable

    fun loadMockTests(instituteId: String): Disposable

    fun deleteInstitution(id: String): Disposable

    /**
     * The three writes take an envelope plus the institute and teacher profile ids.
     */
    fun saveMockTest(
        envelope: FeedbackEntry,
        instituteId: String,
        teacherProfileId: String
    ): Disposable

    fun updateMockTest(
        envelope: AnswerSheet,
        instituteId: String,
        teacherProfileId: String
    ): Disposable

    fun deleteMockTest(
        envelope: MarksList,
        instituteId: String,
        teacherProfileId: String
    ): Disposable

    /**
     * scheduleType is an Int, while the schedule type dialog yields a label.
     */
    fun submitSchedule(
        instituteId: String,
        classNumber: String,
        board: String,
        contents: List<LevelContent>,
        studentIds: AssignDtls,
        scheduleType: Int
    ): Disposable

    /**
     * Its outcome is delivered on observeAnswers.
     */
    fun submitAnswer(params: CreateParams): Disposable
}
