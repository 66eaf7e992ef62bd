/*
 * Puts several remote services behind one shared instance and turns each request into values
 * pushed on a PublishSubject that carries Result, with one subject per operation. Each load, save,
 * assign or submit method first calls loading on its subject. It then subscribes to the service
 * call with the shared scheduler provider and sends the outcome to that same subject through
 * success or failed, logging errors with Timber. Callers subscribe through the matching observe
 * method before starting the call, and they own the Disposable that comes back. Private transforms
 * turn board lists, activity lists and raw JSON question replies into the lists and maps the
 * subjects carry, and both JSON parsers use getPassage.
 */
package app.assessment2

import android.text.TextUtils
import android.util.Log
import app.teacher.classtest.api.ClassTestService
import app.activity.model2.Activity2
import app.assessment3.BoardItem
import app.assessment3.Assessment.Passage
import app.assessment3.Assessment.Question
import app.util.applySchedulers
import app.util.failed
import app.util.loading
import app.util.success
import app.teacher.profile.BoardApi
import app.exam.AnswerSheet
import app.exam.AssignmentEnvelope
import app.exam.MarksList
import assessment.submission.ResponseSheet
import assessment.question.ResponseSheetDetail
import app.history.model.ResponseEnvelope
import app.content.model.ContentItem.CreateParams
import app.feedback.FeedbackEntry
import app.feedback.FeedbackEnvelope
import app.history.topic.StudentEnvelope
import app.result.Result
import app.scheduler.AppSchedulerProvider
import app.scheduler.SchedulerProvider
import com.google.gson.Gson
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import okhttp3.ResponseBody
import org.json.JSONObject
import timber.log.Timber

/**
 * The constructor is private, so getInstance is the only way to build one. Every caller therefore
 * shares these subjects, and a result started from one place reaches every observer of that
 * subject.
 */
class StudentRepository private constructor() : MockTestService {
    /**
     * Supplies the schedulers that applySchedulers attaches to every request chain in this class.
     */
    private val scheduler: SchedulerProvider
    private val profileService: BoardApi
    private val historyService: MockTestApi.MockTestService
    private val classTestService: ClassTestService


    /**
     * Each subject carries the Result stream of one operation. A PublishSubject replays nothing,
     * so an observer that subscribes after a value is pushed misses that value.
     */
    private val boardsSubject: PublishSubject<Result<Map<String, BoardItem>>>
    private val feedbackSubject: PublishSubject<Result<FeedbackEnvelope>>
    private val activitiesSubject: PublishSubject<Result<Map<String, MockTestResponse.ActivityMapping>>>
    private val assessmentsSubject: PublishSubject<Result<Map<Activity2, List<Question>>>>

    /**
     * Filled by loadMockTestsByBoard. Both observeMockResults and observeMockHistory return this
     * same instance.
     */
    private val mockHistorySubject: PublishSubject<Result<ResponseEnvelope>>
    private val assignmentSubject: PublishSubject<Result<AssignmentEnvelope>>
    private val createAssessmentSubject: PublishSubject<Result<CreateParams.Response>>

    private val responseSubject: PublishSubject<Result<ResponseBody>>
    private val assignClassSubject: PublishSubject<Result<ResponseBody>>
    private val assignActivitySubject: PublishSubject<Result<ResponseBody>>
    private val assignAssessmentSubject: PublishSubject<Result<ResponseBody>>

    private val mockStudentListSubject: PublishSubject<Result<StudentEnvelope>>
    private val mockTestSubject: PublishSubject<Result<ResponseSheetDetail>>
    private val questionsSubject: PublishSubject<Result<List<Question>>>

    private val assignedDetailsSubject: PublishSubject<Result<ResponseSheet>>
    private val submitMarksSubject: PublishSubject<Result<FeedbackEnvelope>>
    private val submitStudentSubject: PublishSubject<Result<ResponseBody>>

    /**
     * The services are fetched once here. Because there is only one instance, they are reused for
     * every later call.
     */
    init {
        scheduler = AppSchedulerProvider()
        profileService = BoardApi.getService()
        historyService = MockTestApi.MockTestService.instance.getService()
        classTestService = ClassTestService.factory.getService()

        boardsSubject = PublishSubject.create()
        feedbackSubject = PublishSubject.create()

        activitiesSubject = PublishSubject.create()
        assessmentsSubject = PublishSubject.create()

        mockHistorySubject = PublishSubject.create()
        assignmentSubject = PublishSubject.create()
        createAssessmentSubject = PublishSubject.create()

        responseSubject = PublishSubject.create()
        assignClassSubject = PublishSubject.create()
        assignActivitySubject = PublishSubject.create()
        assignAssessmentSubject = PublishSubject.create()

        mockStudentListSubject = PublishSubject.create()
        mockTestSubject = PublishSubject.create()
        questionsSubject = PublishSubject.create()

        assignedDetailsSubject = PublishSubject.create()
        submitMarksSubject = PublishSubject.create()
        submitStudentSubject = PublishSubject.create()
    }

    /**
     * Board pipeline: fetch, filter in transformBoards, then key by name. An exception thrown
     * inside either map step reaches the error callback and is published as failed; it is not
     * thrown to the caller.
     */
    override fun loadInstitutions(): Disposable {
        boardsSubject.loading(true)

        // toMap keeps response order and keeps the later board when two share a name. For example,
        // boards A, B and C named X, Y and X give {X=C, Y=B}.
        return profileService.getBoard()
                .map(this::transformBoards)
                .map { boards -> boards.map { it.name to it }.toMap() }
                .applySchedulers(scheduler)
                .subscribe(
                        { response -> boardsSubject.success(response) },
                        { throwable ->
                            Timber.e(throwable)
                            boardsSubject.failed(throwable)
                        }
                )
    }

    /**
     * A status other than success, compared ignoring case, returns an empty list. Observers then
     * see success with an empty map, not a failure.
     */
    private fun transformBoards(response: BoardItem.Response): List<BoardItem> {
        if (response.status.equals("success", ignoreCase = true)) {
            val items = ArrayList<BoardItem>()
            // With a success status and a null boards list, the !! throws a NullPointerException,
            // which the Rx chain reports through failed.
            for (board in response.boards!!) {
                // Five board names are dropped, compared ignoring case, so "general" and "General"
                // are both removed. All other boards keep their response order.
                if (!board.name.equals("GENERAL", ignoreCase = true)
                        && !board.name.equals("APTITUDE", ignoreCase = true)
                        && !board.name.equals("REVIEW", ignoreCase = true)
                        && !board.name.equals("CBSE_GTBPS", ignoreCase = true)
                        && !board.name.equals("OTHERS", ignoreCase = true)) {
                    items.add(board)
                }
            }
            return items
        }
        return emptyList()
    }

    override fun observeResponse(): PublishSubject<Result<ResponseBody>> {
        return responseSubject
    }

    override fun observeBoards(): PublishSubject<Result<Map<String, BoardItem>>> {
        return boardsSubject
    }

    /**
     * Filled by loadActivities with activities keyed by name.
     */
    override fun observeInstitutionMap(): PublishSubject<Result<Map<String, MockTestResponse.ActivityMapping>>> {
        return activitiesSubject
    }

    /**
     * Filled by loadMockTests.
     */
    override fun observeAssignment(): PublishSubject<Result<AssignmentEnvelope>> {
        return assignmentSubject
    }

    override fun observeAssignAssessment(): PublishSubject<Result<ResponseBody>> {
        return assignAssessmentSubject
    }

    override fun observeQuestions(): PublishSubject<Result<List<Question>>> {
        return questionsSubject
    }

    /**
     * Filled by saveAssessment with the parsed activity-to-questions map.
     */
    override fun observeAssessments(): PublishSubject<Result<Map<Activity2, List<Question>>>> {
        return assessmentsSubject
    }

    override fun observeSubmitStudentAnswers(): PublishSubject<Result<ResponseBody>> {
        return submitStudentSubject
    }

    override fun observeCreateAssessment(): PublishSubject<Result<CreateParams.Response>> {
        return createAssessmentSubject
    }

    override fun observeSubmitMarks(): PublishSubject<Result<FeedbackEnvelope>> {
        return submitMarksSubject
    }

    /**
     * Filled by loadClassSchedule.
     */
    override fun observeMockStudentList(): PublishSubject<Result<StudentEnvelope>> {
        return mockStudentListSubject
    }

    override fun observeAssignClassTest(): PublishSubject<Result<ResponseBody>> {
        return assignClassSubject
    }

    /**
     * Filled by assignContent.
     */
    override fun observeAssignContent(): PublishSubject<Result<ResponseBody>> {
        return assignActivitySubject
    }

    override fun observeMockTest(): PublishSubject<Result<ResponseSheetDetail>> {
        return mockTestSubject
    }

    /**
     * Filled by loadMockTestResult.
     */
    override fun observeAssignedDetails(): PublishSubject<Result<ResponseSheet>> {
        return assignedDetailsSubject
    }

    /**
     * Sends the download history for userId to mockHistorySubject unchanged, with no transform
     * step.
     */
    override fun loadMockTestsByBoard(userId: String): Disposable {
        mockHistorySubject.loading(true)

        return historyService.getDownloadHistory(userId)
                .applySchedulers(scheduler)
                .subscribe(
                        { l ->
                            mockHistorySubject.success(l)
                        },
                        { throwable ->
                            Timber.e(throwable)
                            mockHistorySubject.failed(throwable)
                        }
                )
    }

    override fun observeMockResults(): PublishSubject<Result<ResponseEnvelope>> {
        return mockHistorySubject
    }

    /**
     * The service call gets studentId first and downloadId second, the reverse of this method's
     * parameter order.
     */
    override fun loadMockTestsByClass(downloadId: String, studentId: String): Disposable {
        mockTestSubject.loading(true)

        return historyService.getStudentAnswers(studentId, downloadId)
                .applySchedulers(scheduler)
                .subscribe(
                        { l ->
                            mockTestSubject.success(l)
                        },
                        { throwable ->
                            Timber.e(throwable)
                            mockTestSubject.failed(throwable)
                        }
                )
    }

    /**
     * Sends the envelope from getMockTestList unchanged to the subject read through
     * observeAssignment.
     */
    override fun loadMockTests(userId: String): Disposable {
        assignmentSubject.loading(true)

        return historyService.getMockTestList(userId)
                .applySchedulers(scheduler)
                .subscribe(
                        { l ->
                            assignmentSubject.success(l)
                        },
                        { throwable ->
                            Timber.e(throwable)
                            assignmentSubject.failed(throwable)
                        }
                )
    }

    /**
     * Replies reach observeFeedback. The arguments go to the service in the same order as this
     * method's parameters.
     */
    override fun saveMockTest(request: FeedbackEntry, studentId: String, downLoadId: String): Disposable {
        feedbackSubject.loading(true)

        return historyService.putMockTestFeedback(request, studentId, downLoadId)
                .applySchedulers(scheduler)
                .subscribe(
                        { response ->
                            feedbackSubject.success(response)
                        },
                        { throwable ->
                            Timber.e(throwable)
                            feedbackSubject.failed(throwable)
                        }
                )

    }

    override fun observeFeedback(): PublishSubject<Result<FeedbackEnvelope>> {
        return feedbackSubject
    }

    /**
     * The raw body is parsed inside the chain. A malformed reply or a missing key therefore shows
     * up as failed on observeQuestions instead of being thrown.
     */
    override fun loadQuestions(downloadId: String): Disposable {
        questionsSubject.loading(true)

        return historyService.getMockTestQuestions(downloadId)
                .map(this::transformStudentMockTestQuestionResponse)
                .applySchedulers(scheduler)
                .subscribe(
                        { result ->
                            questionsSubject.success(result)
                        },
                        { throwable ->
                            Timber.e(throwable)
                            questionsSubject.failed(throwable)
                        }
                )
    }

    /**
     * Flattens four levels of nesting (responseList, assessment_type_id, question_details,
     * questions) into one list in document order. For example, one response entry with two
     * assessment types whose question_details hold 3 and 2 questions gives 5 Questions.
     */
    private fun transformStudentMockTestQuestionResponse(responseBody: ResponseBody): List<Question> {
        val questions = ArrayList<Question>()
        // OkHttp's string() reads the whole body and closes it, so the body can be read only once
        // and nothing else may read it first.
        val number = responseBody.string()
        val jsonObject = JSONObject(number)
        val responseList = jsonObject.getJSONArray("responseList")
        // Start Item Parse
        for (l in 0 until responseList.length()) {
            val jsonObject2 = responseList.getJSONObject(l)
            // The value is discarded, but getString still throws JSONException when activity_id is
            // absent, so this key is in effect required.
            jsonObject2.getString("activity_id")
            // Assessment Item
            val assessment = jsonObject2.getJSONArray("assessment_type_id")
            for (i in 0 until assessment.length()) {
                Log.e("assessment_type_id", "assessment_type_id<<Index>>$l")
                val jsonObject3 = assessment.getJSONObject(i)
                // Every question under this assessment type gets assessment_desc as its third
                // Question argument.
                val assessment_desc = jsonObject3.getString("assessment_desc")
                // The value is discarded, but a missing assessment_desc_id still throws and fails
                // the whole parse.
                jsonObject3.getString("assessment_desc_id")
                val nquestions = jsonObject3.getJSONArray("question_details")
                for (j in 0 until nquestions.length()) {
                    Log.e("question_details", "question_details")
                    val jsonObject4 = nquestions.getJSONObject(j)
                    // Passage Here
                    val passage = getPassage(jsonObject4)
                    val nquestion = jsonObject4.getJSONArray("questions")
                    for (i1 in 0 until nquestion.length()) {
                        Log.e("questions", "questions")
                        val jsonObject5 = nquestion.getJSONObject(i1)
                        val question_type = jsonObject5.getInt("Question_Type")
                        val question_id = jsonObject5.getInt("question_id")
                        val jsonObjectAnswer = jsonObject5.getJSONObject("answer")
                        // The answer has no question id (null first argument). Option_ID is read
                        // as an int and stored as text, so 4 becomes "4".
                        val answer = Question.Answer(null, jsonObjectAnswer.getString("Additional_Text"), jsonObjectAnswer.getInt("Option_ID").toString(), "")
                        val jsonArrayOptions = jsonObject5.getJSONArray("options")
                        val options = ArrayList<Question.Option>()
                        for (k in 0 until jsonArrayOptions.length()) {
                            val jsonObjectOption = jsonArrayOptions.getJSONObject(k)
                            // Option_ID and Option_Sequence_ID are read as ints and stored as
                            // strings. File_Type_ID stays an int.
                            val option = Question.Option(jsonObjectOption.getInt("Option_ID").toString(), jsonObjectOption.getInt("Option_Sequence_ID").toString(),
                                    jsonObjectOption.getString("Option"), jsonObjectOption.getString("Content_FileName"),
                                    jsonObjectOption.getString("Content_file_path"), fileTypeId = jsonObjectOption.getInt("File_Type_ID"))
                            options.add(option)
                        }
                        val question = Question(arrayListOf(answer), question_type.toString(), assessment_desc, question_id.toString(), jsonObject5.getString("Question"), jsonObject5.getInt("File_Type_ID"),
                                jsonObject5.getString("Content_FileName"), jsonObject5.getString("Content_file_path"), options)
                        // TextUtils.isEmpty is true for null or "", so a passage is attached only
                        // when it has text. The same Passage object is shared by every question of
                        // this question_details entry.
                        if (!TextUtils.isEmpty(passage.passage)) {
                            questions.add(question.apply {
                                this.passage = passage
                            })
                        } else
                            questions.add(question)
                    }
                }
            }


        }
        return questions
    }

    /**
     * Gets its service from MockTestApi.service at call time instead of using the historyService
     * field. Activities are filtered and stamped in transformActivityContent, then keyed by name,
     * where a later duplicate name replaces an earlier one.
     */
    override fun loadActivities(selectedClass: String, boardId: String, userId: String): Disposable {
        activitiesSubject.loading(true)

        return MockTestApi.service.getService()
                .getAssessmentContent(selectedClass, boardId, userId)
                .map(this::transformActivityContent)
                .map { activities -> activities.map { it.name to it }.toMap() }
                .applySchedulers(scheduler)
                .subscribe(
                        { result ->
                            activitiesSubject.success(result)
                        },
                        { throwable ->
                            Timber.e(throwable)
                            activitiesSubject.failed(throwable)
                        }
                )
    }

    /**
     * Keeps only some activities, then writes each kept activity's id and name onto its nested
     * contents.
     */
    private fun transformActivityContent(response: MockTestResponse): List<MockTestResponse.ActivityMapping> {
        // Setup Contents
        val activities = ArrayList<MockTestResponse.ActivityMapping>()
        // A null responseList makes !! throw, and the load is published as failed.
        for (activity in response.responseList!!) {
            // An activity is kept only when both isComingSoon and isQuestion are false.
            if (!activity.isComingSoon && !activity.isQuestion) {
                activities.add(activity)
            }
        }
        for (activity in activities) {
            // Only the contents of the first entry in activity.contents are stamped. first()
            // throws NoSuchElementException on an empty list, which fails the whole load.
            // saveAssessment groups contents by activityId, so contents passed to it need this
            // field set.
            for (content in activity.contents.first().contents) {
                content.activityId = activity.id
                content.activityName = activity.name
            }
        }
        return activities
    }

    /**
     * Builds a Request from the selected contents and the assignment target, sends it through
     * assignMockTest, and publishes the parsed reply on assessmentsSubject.
     */
    override fun saveAssessment(userId: String, board: String, whichClass: String, contents: List<Activity2.Level.Content>,
                                mAssignStudents: Request.AssignRequestClassTest, selectedMock: Int): Disposable {
        assessmentsSubject.loading(true)
        // Group the selected contents by their activity id
        val map = LinkedHashMap<String?, ArrayList<Activity2.Level.Content>>()

        // Groups contents by activityId, keeping first-seen order. For example, contents (activity
        // 7, id 11), (3, 12), (7, 13) give {7=[11, 13], 3=[12]}.
        for (content in contents) {
            val sectionId = content.activityId

            var levels: ArrayList<Activity2.Level.Content>? = map[sectionId]
            if (levels == null) {
                levels = ArrayList()
                map[sectionId] = levels
            }
            levels.add(content)
        }

        val sections = ArrayList<Request.Activity>()

        for (entry in map.entries) {
            val contentId = ArrayList<Request.Activity.Id>()
            for (c1 in entry.value) {
                contentId.add(Request.Activity.Id(c1.id.toInt()))
            }
            // Activity ids and content ids must be numeric strings, or toInt throws
            // NumberFormatException, and a null activityId makes !! throw. This happens before any
            // subscription, so the exception goes straight to the caller and the subject is left
            // at loading with no success or failed. userId.toInt() below behaves the same way.
            sections.add(Request.Activity(entry.key!!.toInt(), contentId))
        }
        // Sorts numerically by activity id, so the example above is sent as [3=[12], 7=[11, 13]].
        sections.sortBy { it.id }

        val createDtls: Request
        // The two branches differ only in the third Level2 argument: 1 when selectedMock == 1, and 0 for any
        // other value.
        if (selectedMock == 1) {
            val level = Request.CreateDtls(sections, userId.toInt(), 1)
            // Copies group_id, student_id and is_group into a new request object.
            val assignDtls = Request.AssignRequestClassTest(mAssignStudents.group_id, mAssignStudents.student_id, mAssignStudents.is_group)
            createDtls = Request(level, assignDtls)
        } else {
            val level = Request.CreateDtls(sections, userId.toInt(), 0)
            val assignDtls = Request.AssignRequestClassTest(mAssignStudents.group_id, mAssignStudents.student_id, mAssignStudents.is_group)
            createDtls = Request(level, assignDtls)
        }
        // The JSON string is only logged with Timber; the service call receives the Request object
        // itself.
        val gson = Gson()
        val jsonString1 = gson.toJson(createDtls)
        Timber.d(jsonString1)

        // History Service API
        return MockTestApi.MockTestService.instance.getService().assignMockTest(createDtls)
                .map(this::transformAssessmentResponse)
                .applySchedulers(scheduler)
                .subscribe(
                        { result ->
                            assessmentsSubject.success(result)
                        },
                        { throwable ->
                            Timber.e(throwable)
                            assessmentsSubject.failed(throwable)
                        }
                )
    }

    /**
     * Parses the reply to assignMockTest into one question list per activity. Missing keys throw
     * JSONException, which is published as failed.
     */
    private fun transformAssessmentResponse(responseBody: ResponseBody): Map<Activity2, List<Question>> {

        val map = LinkedHashMap<Activity2, List<Question>>()

        val number = responseBody.string()
        val jsonObject = JSONObject(number)
        val responseList = jsonObject.getJSONArray("responseList")
        // Start Item Parse
        for (l in 0 until responseList.length()) {
            // Each responseList entry carries its data in a mockRes object.
            val questions = responseList.getJSONObject(l).getJSONObject("mockRes")
            // Activity  Here
            val activitydetails = questions.getJSONArray("activity_dtls")
            for (i in 0 until activitydetails.length()) {
                val activityJson = activitydetails.getJSONObject(i)
                // type and code come from the enclosing mockRes object, so every activity in one
                // entry gets the same html_filepath and download_id.
                val activity2 = Activity2().apply {
                    id = activityJson.getString("activity_id")
                    name = activityJson.getString("activity_desc")
                    type = questions.getString("html_filepath")
                    code = questions.getString("download_id")
                }
                // Assessment Item
                val jsonObject3 = activityJson.getJSONArray("assessments").getJSONObject(0)
                // Passage Here
                val passage = getPassage(jsonObject3)
                // Only the first element of assessments is read, and an empty array throws
                // JSONException. The passage built from it just above is attached to every
                // question of this activity that gets one.
                val question = ArrayList<Question>()
                val nquestions = jsonObject3.getJSONArray("question_details")
                for (j in 0 until nquestions.length()) {
                    val jsonObject4 = nquestions.getJSONObject(j)
                    val nquestion = jsonObject4.getJSONArray("questions")
                    for (k in 0 until nquestion.length()) {
                        val jsonObject5 = nquestion.getJSONObject(k)
                        // The type number and its description come from the question_details
                        // entry, not the question, so all questions in one entry share them.
                        val question_type = jsonObject4.getInt("question_type")
                        val question_type_desc = jsonObject4.getString("question_type_desc")

                        val answerresponse = jsonObject5.getJSONObject("answer")

                        // Unlike the student question parser, this answer carries the Question_ID
                        // taken from the answer object.
                        val answer = Question.Answer(answerresponse.getInt("Question_ID").toString(), answerresponse.getString("Additional_Text"),
                                answerresponse.getInt("Option_ID").toString(),
                                "")
                        val options = ArrayList<Question.Option>()
                        val optionjson = jsonObject5.getJSONArray("options")
                        for (m in 0 until optionjson.length()) {
                            val jsonObject6 = optionjson.getJSONObject(m)

                            val option = Question.Option(jsonObject6.getInt("Option_ID").toString(), jsonObject6.getInt("Option_Sequence_ID").toString(),
                                    jsonObject6.getString("Option"), jsonObject6.getString("Content_FileName"),
                                    jsonObject6.getString("Content_file_path"), fileTypeId = jsonObject6.getInt("File_Type_ID"))

                            options.add(option)
                        }

                        val len = Question(arrayListOf(answer), question_type.toString(), question_type_desc,
                                jsonObject5.getInt("Question_ID").toString(), jsonObject5.getString("Question"), jsonObject5.getInt("File_Type_ID"),
                                jsonObject5.getString("Content_FileName"), jsonObject5.getString("Content_file_path"),
                                options)
                        // The passage is attached only when its text is non-empty. The same
                        // Passage object is shared across the activity.
                        if (!TextUtils.isEmpty(passage.passage)) {
                            question.add(len.apply {
                                this.passage = passage
                            })
                        } else question.add(len)

                    }
                }
                // Keys are added in response order, and the LinkedHashMap keeps that order for
                // observers.
                map[activity2] = question

            }

        }
        return map
    }

    /**
     * Sends the create parameters and forwards the service's reply unchanged to
     * observeCreateAssessment.
     */
    override fun createAssessment(request: CreateParams): Disposable {
        createAssessmentSubject.loading(true)

        return historyService.createAssessment(request)
                .applySchedulers(scheduler)
                .subscribe(
                        { result ->
                            createAssessmentSubject.success(result)
                        },
                        { throwable ->
                            Timber.e(throwable)
                            createAssessmentSubject.failed(throwable)
                        }
                )
    }

    /**
     * Returns the same subject as observeMockResults.
     */
    override fun observeMockHistory(): PublishSubject<Result<ResponseEnvelope>> {
        return mockHistorySubject
    }

    /**
     * Uses classTestService; the reply body reaches observeAssignAssessment unchanged.
     */
    override fun assignAssessment(request: AssignRequestAssessment): Disposable {
        assignAssessmentSubject.loading(true)

        return classTestService.assignAssessment(request)
                .applySchedulers(scheduler)
                .subscribe(
                        { result ->
                            assignAssessmentSubject.success(result)
                        },
                        { throwable ->
                            Timber.e(throwable)
                            assignAssessmentSubject.failed(throwable)
                        }
                )
    }

    /**
     * Uses classTestService; the reply body reaches observeAssignClassTest unchanged.
     */
    override fun assignClassTest(request: AssignRequestClassTest): Disposable {
        assignClassSubject.loading(true)

        return classTestService.assignClassTest(request)
                .applySchedulers(scheduler)
                .subscribe(
                        { result ->
                            assignClassSubject.success(result)
                        },
                        { throwable ->
                            Timber.e(throwable)
                            assignClassSubject.failed(throwable)
                        }
                )
    }

    /**
     * Uses classTestService; the reply body reaches observeAssignContent through
     * assignActivitySubject.
     */
    override fun assignContent(request: AssignRequestContent): Disposable {
        assignActivitySubject.loading(true)

        return classTestService.assignContent(request)
                .applySchedulers(scheduler)
                .subscribe(
                        { result ->
                            assignActivitySubject.success(result)
                        },
                        { throwable ->
                            Timber.e(throwable)
                            assignActivitySubject.failed(throwable)
                        }
                )
    }

    /**
     * Loads the students assigned to fileId through getAssignedStudents and publishes them on
     * mockStudentListSubject.
     */
    override fun loadClassSchedule(fileId: String): Disposable {
        mockStudentListSubject.loading(true)

        return historyService.getAssignedStudents(fileId)
                .applySchedulers(scheduler)
                .subscribe(
                        { result ->
                            mockStudentListSubject.success(result)
                        },
                        { throwable ->
                            Timber.e(throwable)
                            mockStudentListSubject.failed(throwable)
                        }
                )
    }

    /**
     * Arguments go to getMockTestResult in parameter order, userId then downloadId.
     */
    override fun loadMockTestResult(userId: String, downloadId: String): Disposable {
        assignedDetailsSubject.loading(true)

        return historyService.getMockTestResult(userId, downloadId)
                .applySchedulers(scheduler)
                .subscribe(
                        { result ->
                            assignedDetailsSubject.success(result)
                        },
                        { throwable ->
                            Timber.e(throwable)
                            assignedDetailsSubject.failed(throwable)
                        }
                )
    }

    /**
     * Sends the marks for one student and download; the service's feedback envelope reaches
     * observeSubmitMarks.
     */
    override fun submitMarks(requestSubmitmarksResponse: MarksList, studentId: String, downloadId: String): Disposable {
        submitMarksSubject.loading(true)

        return historyService.submitMarks(requestSubmitmarksResponse, studentId, downloadId)
                .applySchedulers(scheduler)
                .subscribe(
                        { result -> submitMarksSubject.success(result) },
                        { throwable ->
                            Timber.e(throwable)
                            submitMarksSubject.failed(throwable)
                        }
                )
    }

    /**
     * Sends a student's answer sheet; the reply body reaches observeSubmitStudentAnswers.
     */
    override fun submitStudentAnswers(request: AnswerSheet, studentId: String, downloadId: String): Disposable {
        submitStudentSubject.loading(true)

        return historyService.submitStudentAnswers(request, studentId, downloadId)
                .applySchedulers(scheduler)
                .subscribe(
                        { result -> submitStudentSubject.success(result) },
                        { throwable ->
                            Timber.e(throwable)
                            submitStudentSubject.failed(throwable)
                        }
                )
    }


    /**
     * Reads three string keys with getString, so a missing key throws JSONException. Callers
     * inside Rx maps turn that into failed.
     */
    fun getPassage(obj: JSONObject): Passage {
        return Passage(obj.getString("is_passage"), obj.getString("passage"), obj.getString("passage_desc"))
    }

    companion object {

        @Volatile
        private var instance: MockTestService? = null

        @JvmStatic
        fun getInstance(): MockTestService {
            // Double-checked locking on the MockTestService class object. The return inside
            // synchronized leaves getInstance directly because synchronized is inline, and the
            // second check stops two threads that both saw null from each creating an instance.
            return instance ?: synchronized(MockTestService::class.java) {
                return instance ?: StudentRepository().also { instance = it }
            }
        }
    }

}
