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
import okhttp3.ResponseBody

/**
 * Data operations returning disposables, and the streams of their results.
 */
interface MockTestService {

    /**
     * Results arrive on these streams; each load method below returns only a Disposable.
     */
    fun observeInstitutions(): io.reactivex.subjects.PublishSubject<Result<Map<String, BoardItem>>>

    fun observeMockResults(): io.reactivex.subjects.PublishSubject<Result<ResponseEnvelope>>

    fun observeTeachers(): io.reactivex.subjects.PublishSubject<Result<ResponseBody>>

    fun observeStudents(): io.reactivex.subjects.PublishSubject<Result<AssignmentEnvelope>>

    fun observeClasses(): io.reactivex.subjects.PublishSubject<Result<ResponseBody>>

    fun observeSubjects(): io.reactivex.subjects.PublishSubject<Result<ResponseBody>>

    fun observeReports(): io.reactivex.subjects.PublishSubject<Result<FeedbackEnvelope>>

    fun observeFeedback(): io.reactivex.subjects.PublishSubject<Result<FeedbackEnvelope>>

    fun observeSchedules(): io.reactivex.subjects.PublishSubject<Result<ResponseBody>>

    fun observeChapters(): io.reactivex.subjects.PublishSubject<Result<ResponseSheet>>

    fun observeContents(): io.reactivex.subjects.PublishSubject<Result<StudentEnvelope>>

    /**
     * Maps each activity to its questions.
     */
    fun observeActivityMappings(): io.reactivex.subjects.PublishSubject<Result<Map<Activity2, List<Question>>>>

    /**
     * Keyed by string; ActivityFilterFunction filters this map by the labels the user chose.
     */
    fun observeInstitutionMap(): io.reactivex.subjects.PublishSubject<Result<Map<String, ActivityMapping>>>

    fun observeStudentList(): io.reactivex.subjects.PublishSubject<Result<List<Question>>>

    fun observeBoards(): io.reactivex.subjects.PublishSubject<Result<ResponseBody>>

    fun observeAnswers(): io.reactivex.subjects.PublishSubject<Result<CreateParamsResponse>>

    fun observeMockData(): io.reactivex.subjects.PublishSubject<Result<ResponseSheetDetail>>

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
