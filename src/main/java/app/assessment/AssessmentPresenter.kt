/*
 * Loads assessment questions and content through several REST services, submits answers and
 * results, and reports each outcome to a listener supplied by the caller instead of returning it.
 * Every public load or submit method builds one RxJava chain: the request is subscribed on the io
 * scheduler, optional map steps reshape the response, and results are observed on the Android main
 * thread before a success or error callback fires. The error consumers in this package turn
 * exceptions into string resource ids through errorMessageFor. All subscriptions go into one
 * CompositeDisposable, which dispose() clears when the owner goes away.
 */
package app.assessment

import app.assessment.dialog.AssessmentApi
import app.assessment.result.AssessmentApi.ModuleAssessmentApi
import app.assessment3.Assessment
import app.assessment3.AssessmentResponse
import app.assessment.model.AssessmentResult
import app.contest.dialog.ContestCallbacks
import app.model.assessment2.AssessmentAnswer
import app.model.syllabus.SyllabusDetail
import okhttp3.ResponseBody
import app.data.download.ContentService
import com.brasaren.vpsjangipur.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeoutException

class AssessmentPresenter : AssessmentView {

    /**
     * Backs loadAssessment, the random-question fetch for a syllabus, and submitAssessment.
     */
    private val assessmentService: AssessmentApi = AssessmentApi.getService()

    /**
     * ModuleAssessmentApi is nested in app.assessment.result.AssessmentApi; it backs the
     * post-completion question fetch and the posting of results.
     */
    private val questionBankService: ModuleAssessmentApi = ModuleAssessmentApi.factory.getService()

    /**
     * Only loadContent and fetchAssessment use this; both fetch a content file by the type's full
     * file name.
     */
    private val preferences: ContentService = ContentService.getService()

    /**
     * Written fully qualified because the simple name AssessmentApi already refers to the dialog
     * package's type; only loadCommunicationAssessment uses it.
     */
    private val communicationAssessmentService = app.assessment.result.AssessmentApi.factory.getService()

    /**
     * Holds every subscription the presenter starts, so clearing it cancels in-flight requests and
     * no callback reaches a listener afterwards.
     */
    private val disposables = CompositeDisposable()

    /**
     * Every read returns the same CompositeDisposable, so each add lands in one container
     * that dispose() clears.
     */
    override fun getDisposable(): CompositeDisposable =
        disposables

    /**
     * Message text from the last communication response whose status was success; it starts empty
     * and nothing in this class resets it.
     */
    var lastMessage = ""

    /**
     * Fetches one assessment and hands the surviving questions to listener.onSummary, or a string
     * resource id to showMessage.
     */
    fun loadAssessment(assessmentId: String,
                       assessmentType: Assessment.AssessmentType,
                       listener: AssessmentView.SummaryListener) {
        // The request uses the type's own id, which must be non-null or !! throws before anything
        // is subscribed; the assessmentId argument only labels the AssessmentResponse.
        val observable = assessmentService.getAssessmentById(assessmentType.assessmentId!!)
        // The question map is built upstream of observeOn, and only the listener calls are moved
        // to the main thread.
        val subscription = observable.map(::transformQuestions)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {

                    // An empty map covers both a non-success status and a response whose every
                    // question was dropped, so both cases show err_empty_data.
                    if (it.isEmpty())
                        listener.showMessage(R.string.err_empty_data)
                    else
                        listener.onSummary(AssessmentResponse(assessmentId, assessmentType, it.values.toList()))

                }, Consumer {
                    // Network and other failures are mapped to a resource id by errorMessageFor.
                    listener.showMessage(errorMessageFor(it))
                })

        getDisposable().add(subscription)
    }

    /**
     * Same flow as loadAssessment, but against the communication service and its own transform,
     * which also records lastMessage.
     */
    fun loadCommunicationAssessment(assessmentId: String,
                                    assessmentType: Assessment.AssessmentType,
                                    listener: AssessmentView.SummaryListener) {
        val observable = communicationAssessmentService.getAssessment(assessmentType.assessmentId!!)
        val subscription = observable.map(::transformCommunicationQuestions)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {

                    if (it.isEmpty())
                        listener.showMessage(R.string.err_empty_data)
                    else
                        listener.onSummary(AssessmentResponse(assessmentId, assessmentType, it.values.toList()))

                }, Consumer {
                    listener.showMessage(errorMessageFor(it))
                })

        getDisposable().add(subscription)

    }

    /**
     * Builds a question map from a response: it checks the status, skips questions without options
     * and resolves each first answer's text in place.
     */
    private fun transformQuestions(response: Assessment.Response): Map<String, Assessment.Question> {
        val questionSet = hashMapOf<String, Assessment.Question>()

        // Status is compared ignoring case, so SUCCESS also passes; anything else yields an empty
        // map and, in the caller, err_empty_data.
        if (!response.attributes.status.equals("success", true)) return questionSet

        // Questions with null or empty options are skipped before any answer matching.
        response.attributes.responseList.forEach { question ->
            if (question.options.isNullOrEmpty()) return@forEach

            // If the options are a: Paris and b: Rome and the first answer's id is b, the answer's
            // text becomes Rome; the text is written on whatever getFirstAnswer returns. Any
            // exception while matching drops only that question.
            try {
                // Replace the first answer's option id with the matching option's text
                question.options.forEach { option ->
                    if (option.id == question.getFirstAnswer().id)
                        question.getFirstAnswer().text = option.option
                }
                // Keyed by question id, so a later question with the same id replaces the earlier
                // one.
                questionSet[question.id] = question
            } catch (npe: Exception) {
                return@forEach
            }
        }

        // A HashMap keeps no insertion order, so the callers' values.toList() need not follow the
        // response order.
        return questionSet
    }

    /**
     * Same matching as transformQuestions, but the questions come from response.responseList, and
     * questions without options are not skipped first.
     */
    fun transformCommunicationQuestions(response: Assessment.ResponseCommunication): Map<String, Assessment.Question> {
        val questionSet = hashMapOf<String, Assessment.Question>()

        if (!response.attributes.status.equals("success", true)) return questionSet

        // Set as soon as the status passes, even if no question survives afterwards.
        lastMessage = response.attributes.message.toString()

        response.responseList.forEach { question ->
            try {
                question.options.forEach { option ->
                    if (option.id == question.getFirstAnswer().id)
                        question.getFirstAnswer().text = option.option
                }
                questionSet[question.id] = question
            } catch (npe: Exception) {
                return@forEach
            }
        }

        return questionSet
    }

    /**
     * Fetches the type's content file; its text becomes the description of the assessment, which
     * loads also when the file can't be had.
     */
    fun loadContent(assessmentType: Assessment.AssessmentType, listener: AssessmentView.SummaryListener) {
        val subscription = preferences.fetchContents(assessmentType.getFullFileName())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(CommunicationBodyConsumer<ResponseBody>(this, assessmentType, listener),
                        CommunicationErrorConsumer<Throwable>(this, assessmentType, listener))

        getDisposable().add(subscription)
    }

    /**
     * Same as loadContent for the communication screens: without the content file the questions
     * come from the communication service.
     */
    fun fetchAssessment(assessmentType: Assessment.AssessmentType, listener: AssessmentView.SummaryListener) {
        val subscription = preferences.fetchContents(assessmentType.getFullFileName())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ProgressBodyConsumer<ResponseBody>(this, assessmentType, listener),
                        ProgressErrorConsumer<Throwable>(this, assessmentType, listener))

        getDisposable().add(subscription)
    }

    /**
     * The questions of the assessment that follows a completed module.
     */
    fun getQuestions(level: String, listener: AssessmentView.ReportListener) {
        // The response passes through a CommunicationTransform bound to this presenter before
        // ReportConsumer delivers it to the ReportListener.
        val subscription = questionBankService.getAssessmentsAfterCompletion(level)
                .map(CommunicationTransform(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ReportConsumer<Map<String, Assessment.Question>>(this, listener), ErrorConsumer<Throwable>(listener))

        getDisposable().add(subscription)
    }

    /**
     * Random questions for the syllabus, grouped by assessment type.
     */
    fun getQuestions(syllabusDetail: SyllabusDetail, listener: AssessmentView.FeedbackListener) {
        // QuestionsBankTransformer reshapes the response into question lists per assessment type,
        // and SummarySuccessConsumer then treats an empty map as err_empty_data.
        val subscription = assessmentService.getRandomQuestion(syllabusDetail)
                .map(QuestionsBankTransformer())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(SummarySuccessConsumer(listener), SummaryErrorConsumer(listener))

        getDisposable().add(subscription)
    }

    fun sendAssessmentResults(assessmentResult: AssessmentResult, listener: AssessmentView.BodyListener) {
        // The raw response body goes to listener.onBody unparsed, and failures reach showMessage
        // through ResultErrorConsumer.
        val subscription = questionBankService.postAnswer(assessmentResult)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ResultSuccessConsumer(listener), ResultErrorConsumer(listener))

        getDisposable().add(subscription)
    }

    fun submitAssessment(answers: List<AssessmentAnswer>, listener: ContestCallbacks.ResponseListener) {
        // A new ArrayList copy of answers is sent, so the caller's list is not the object handed
        // to the service; failures are logged by ResponseErrorConsumer before the message is
        // shown.
        val subscription = assessmentService.insertStudentAnswers(ArrayList(answers))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ResponseSuccessConsumer(listener), ResponseErrorConsumer(listener))

        getDisposable().add(subscription)
    }

    /**
     * clear() disposes the current subscriptions but leaves the container usable, so later loads
     * can still be added; CompositeDisposable.dispose() would instead dispose anything added
     * afterwards at once.
     */
    fun dispose() {
        getDisposable().clear()
    }
}


/**
 * The cases are checked top to bottom: ConnectException, SocketTimeoutException or
 * TimeoutException gives msg_no_internet, UnknownHostException gives err_server_host, and anything
 * else, such as a parse error, gives err_empty_data. These ids come from a different R class than
 * the err_empty_data used on the success paths.
 */
fun errorMessageFor(exception: Throwable): Int {
    return when (exception) {
        is ConnectException -> com.brasaren.myelsalib.R.string.msg_no_internet

        is SocketTimeoutException -> com.brasaren.myelsalib.R.string.msg_no_internet

        is UnknownHostException -> com.brasaren.myelsalib.R.string.err_server_host

        is TimeoutException -> com.brasaren.myelsalib.R.string.msg_no_internet

        else -> com.brasaren.myelsalib.R.string.err_empty_data
    }
}
