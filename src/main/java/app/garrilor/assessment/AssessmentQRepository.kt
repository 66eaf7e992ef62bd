package app.garrilor.assessment

import api.FileUploadApi
import app.content.model.Assessment
import app.model.assessment.answer.MarksWrapper
import com.google.gson.Gson
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext
import org.json.JSONObject
import timber.log.Timber

class AssessmentQRepository(
    private val apiService: AssessmentApi,
    private val fileSupportService: FileUploadApi
) : AssessmentRepository {


    /**
     * Creates a new question with file upload support.
     * This method uploads the question file and the first option file.
     * If an upload is successful, it splits the returned file path into path and name.
     *
     * @param request The AssessmentQState containing question details, options, and attachments.
     * @return The response from the API call after creating the question.
     */

    suspend fun createQuestionWithFileUpload(request: Request): ResponseWrapper {

        //upload the question file
        val questionTempFile = request.questions.first().filePath
        // Only the first attachment is ever uploaded; first() throws NoSuchElementException when
        // the attachment list is empty.
        if (!questionTempFile.isNullOrEmpty()) {
            // A file path is set, so upload the file
            val quetionfPath = uploadFile(
                request.assessmentId.toString(), questionTempFile
            )
            if (quetionfPath.isNullOrEmpty().not()) {
                // If the file is successfully uploaded, update the path in the request
                request.questions.first().filePath = quetionfPath!!.substringBeforeLast("/")
                request.questions.first().fileName = quetionfPath.substringAfterLast("/")
            }
        }

        // Only the first option of the first attachment is uploaded; any further options keep
        // whatever path they already carry.
        val optionAttachment = request.questions.first().options?.firstOrNull()
        //upload the first option file
        val optionTempFile = optionAttachment?.filePath
        val optionPath = if (!optionTempFile.isNullOrEmpty()) {
            // A file path is set, so upload the file
            uploadFile(request.assessmentId.toString(), optionTempFile)

        } else {
            null
        }


        // A skipped upload leaves the option's path unchanged.
        if (optionPath.isNullOrEmpty().not()) {
            // If the file is successfully uploaded, update the path in the request
            optionAttachment!!.filePath = optionPath!!.substringBeforeLast("/")
            optionAttachment.fileName = optionPath.substringAfterLast("/")
        }

        // The request is serialized after the uploads so the log shows the rewritten server paths,
        // not the local ones.
        val json = Gson().toJson(request)
        Timber.i(json)
        return apiService.createQuestion(request)
    }


    /**
     * Returns the server-side "FilePath" of the first entry in "responseList". Any failure
     * (missing path, unreadable file, network error, malformed JSON, empty list) is logged and
     * thrown on, so the request is not sent with the local path.
     */
    private suspend fun uploadFile(id: String, filePath: String?): String? {
        return try {
            val file = File(filePath!!)
            val part = FileUploadApi.toFilePart(file)
            val response = fileSupportService.uploadToS3Bucket(id, part)
            // The body is read on the IO dispatcher because reading the response is blocking I/O
            // that must not run on the caller's dispatcher.
            val responseData = withContext(Dispatchers.IO) { response.string() }
            val json = JSONObject(responseData)
            val responseList = json.getJSONArray("responseList")
            // Only the first entry of "responseList" is used; an empty array throws here, and the
            // catch below logs it and passes it on.
            val firstObject = responseList.getJSONObject(0)
            firstObject.getString("FilePath")

        } catch (e: Exception) {
            Timber.e(e)
            throw e
        }
    }

    /**
     * Each call to the API happens only when the returned flow is collected, and again on each
     * collection.
     */
    override fun getAssessmentTypes(): Flow<List<AssessmentType>> {

        return AssessmentTypesFlow(flow {
            val data = apiService.getAssessmentType()
            emit(data.types!!)
        })
    }

    override fun getQuestions(assessmentId: String): Flow<List<Assessment.Question>> {
        return QuestionListFlow(flow {
            val data = apiService.getQuestionsByAssessmentId(assessmentId)
            emit(data.questions!!)
        })

    }


    /**
     * The flow is cold: every collection repeats the uploads and creates the question again.
     */
    override fun createAssessment(request: Request): Flow<Request> {
        return CreateQuestionFlow(flow {
            val data = createQuestionWithFileUpload(request)
            emit(data)
        })
    }

    override fun getStudentList(assessmentId: String): Flow<List<Assessment.Student>> {
        return StudentListFlow(flow {
            val data = apiService.getStudentList(assessmentId)
            emit(data.students!!)
        })
    }

    override fun submitAnswers(
        studentId: String,
        assessmentId: String,
        request: Assessment.SubmitAnswer
    ): Flow<Boolean> {

        // The flow is cold: each collection uploads the file again and resubmits the answers.
        return SubmitAnswersFlow(flow {
            val data = submitStudentAnswerWithFileCheck(studentId, assessmentId, request)
            emit(data)
        })
    }

    override fun getStudentAnswers(
        studentId: String,
        assessmentId: String
    ): Flow<Pair<List<Assessment.Question>, Assessment.StudentAttachment?>> {
        return StudentAnswerFlow(flow {
            val data = apiService.getStudentAnswers(
                studentId,
                assessmentId
            )
            emit(Pair(data.questions!!, data.attributes?.fileDtls))
        })
    }

    override fun submitMarks(
        studentId: String,
        assessmentId: String,
        feedback: MarksWrapper
    ): Flow<Boolean> {
        return QuestionFeedbackFlow(flow {
            val data = apiService.submitMarks(
                studentId,
                assessmentId,
                feedback
            )
            emit(true)
        })
    }

    override fun submitFeedback(
        studentId: String,
        assessmentId: String,
        feedback: Assessment.Feedback
    ): Flow<Boolean> {
        return AssessmentFeedbackFlow(flow {
            val data = apiService.submitFeedback(
                studentId,
                assessmentId,
                feedback
            )
            emit(true)
        })
    }

    /**
     * Submits student answers with file check and upload support.
     * This method checks if the status file path is present in the first answer.
     * If it is, it uploads the file and updates the status with the new path.
     *
     * @param studentId The ID of the student submitting the answers.
     * @param assessmentId The ID of the assessment for which answers are submitted.
     * @param request The SubmitAnswer object containing the student's answers and any attachments.
     * @return Always true once the submission response has been read.
     */

    suspend fun submitStudentAnswerWithFileCheck(
        studentId: String,
        assessmentId: String,
        request: Assessment.SubmitAnswer
    ): Boolean {

        //upload the answer file
        val statusTempFile = request.answers.first().filePath
        // The answer's status field holds a local file path before upload and the uploaded path
        // after it; first() throws when there are no answers.
        if (!statusTempFile.isNullOrEmpty()) {
            // A file path is set, so upload the file
            val evidencePath = uploadFile(studentId, statusTempFile)
            // Unlike question attachments, the uploaded path is stored whole, not split into path
            // and name.
            if (!evidencePath.isNullOrEmpty()) {
                // If the file is successfully uploaded, update the path in the request
                request.answers.first().filePath = evidencePath
            }
        }

        val json = Gson().toJson(request)
        Timber.v(json)
        val response = apiService.submitAnswers(
            studentId,
            assessmentId,
            request
        )
        // The response body is consumed only to be logged; its content never affects the result.
        val strResponse = withContext(Dispatchers.IO) {  response.string() }
        Timber.v(strResponse)
        // A true result only means the call returned without throwing; errors from the API
        // propagate as exceptions instead of false.
        return true
    }

    /**
     * Flow of creating a new question.
     * This class maps each AssessmentQuestionResponse to the AssessmentQState it carries.
     */
    class CreateQuestionFlow(private val source: Flow<ResponseWrapper>) : Flow<Request>{
        /**
         * Emits only the data field of each response, so other fields of the response are dropped.
         */
        override suspend fun collect(collector: FlowCollector<Request>) {
            source.collect {
                collector.emit(it.data!!)
            }
        }
    }

    /**
     * Flow of assessment types.
     * This class re-emits the list of AssessmentType from the source flow.
     */
    class AssessmentTypesFlow(private val source: Flow<List<AssessmentType>>) : Flow<List<AssessmentType>>{
        override suspend fun collect(collector: FlowCollector<List<AssessmentType>>) {
            source.collect {
                collector.emit(it)
            }
        }
    }

    /**
     * Flow of questions by assessment ID.
     * This class re-emits the list of questions from the source flow.
     */
    class QuestionListFlow(private val source: Flow<List<Assessment.Question>>) : Flow<List<Assessment.Question>>{
        override suspend fun collect(collector: FlowCollector<List<Assessment.Question>>) {
            source.collect {
                collector.emit(it)
            }
        }
    }

    /**
     * Flow of student answers by assessment ID.
     * This class re-emits the questions and student attachment from the source flow.
     */
    class StudentAnswerFlow(private val source: Flow<Pair<List<Assessment.Question>, Assessment.StudentAttachment?>>) : Flow<Pair<List<Assessment.Question>, Assessment.StudentAttachment?>>{
        override suspend fun collect(collector: FlowCollector<Pair<List<Assessment.Question>, Assessment.StudentAttachment?>>) {
            source.collect {
                collector.emit(it)
            }
        }
    }

    /**
     * Flow of the student list by assessment ID.
     * This class re-emits the list of students from the source flow.
     */
    class StudentListFlow(private val source: Flow<List<Assessment.Student>>) : Flow<List<Assessment.Student>>{
        override suspend fun collect(collector: FlowCollector<List<Assessment.Student>>) {
            source.collect {
                collector.emit(it)
            }

        }
    }

    /**
     * Flow of submitting student answers.
     * This class re-emits the submission result from the source flow.
     */
    class SubmitAnswersFlow(private val source: Flow<Boolean>) : Flow<Boolean>{
        override suspend fun collect(collector: FlowCollector<Boolean>) {
            source.collect {
                collector.emit(it)
            }

        }
    }

    /**
     * Flow of submitting assessment feedback.
     * This class re-emits the submission result from the source flow.
     */
    class AssessmentFeedbackFlow(private val source: Flow<Boolean>) : Flow<Boolean>{
        override suspend fun collect(collector: FlowCollector<Boolean>) {
            source.collect {
                collector.emit(it)
            }
        }
    }

    /**
     * Flow of submitting question feedback.
     * This class emits a boolean indicating whether the feedback was successfully submitted.
     */
    class QuestionFeedbackFlow(private val source: Flow<Boolean>) : Flow<Boolean>{
        override suspend fun collect(collector: FlowCollector<Boolean>) {
            source.collect {
                collector.emit(it)
            }
        }
    }

}
