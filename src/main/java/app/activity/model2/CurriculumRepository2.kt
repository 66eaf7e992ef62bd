/*
 * Fetches a student's curriculum data from two remote services and a local download table, and
 * pushes each result into one of several publish subjects that screens observe. Most load methods
 * first report true on their stream, then build a request through applyObservables with the shared
 * scheduler, turn the raw response into a filtered model list, and report either that data or an
 * exception on the same stream. Three methods start a second request only after the first one
 * finishes. Every subscription goes into the CompositeDisposable the caller passes in, so clearing
 * it stops pending work. One shared instance is handed out by getInstance until clearInstance
 * drops it.
 */
package app.activity.model2

import androidx.annotation.WorkerThread
import app.lab.api.LabActivityService
import app.curriculum.ui.GroupItem
import app.assessment.dialog.AssessmentApi
import app.assessment3.Assessment.Progress
import app.result.Result
import app.scheduler.AppSchedulerProvider
import app.scheduler.SchedulerProvider
import app.data.download.ContentItem
import app.util.addTo
import app.util.applyObservables
import app.util.report
import app.activity.model2.Progress as ProgressSummary
import app.curriculum.repository.QuestionBank
import com.brasaren.vpsjangipur.base.ElsaApplication
import com.ericliu.asyncexpandablelist.CollectionView
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject
import timber.log.Timber
import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.math.roundToInt

/**
 * The private constructor makes getInstance the only way to build the repository. The application
 * is used only to reach the local database for downloads.
 */
class CurriculumRepository2 private constructor(
    private val application: ElsaApplication
) : CurriculumDataSource {
    /**
     * The three services are obtained once at construction, and every load call on this instance
     * reuses them.
     */
    private val curriculumService: LabActivityService = LabActivityService.factory.getService()
    private val assessmentService: AssessmentApi = AssessmentApi.getService()
    private val scheduler: SchedulerProvider = AppSchedulerProvider()

    /**
     * Publish subjects deliver only to observers that are subscribed when report is called, so a
     * screen must subscribe before calling the matching load method or it misses the result. This
     * stream pairs curriculum progress with assessment progress.
     */
    override val progressStream: PublishSubject<Result<Pair<List<Activity2.Progress>, List<Progress>>>> =
        PublishSubject.create()
    override val activitiesStream: PublishSubject<Result<CollectionView.Inventory<Activity2, Activity2.Content>>> =
        PublishSubject.create()
    override val levelContentStream: PublishSubject<Result<GroupItem>> = PublishSubject.create()
    override val questionBankStream: PublishSubject<Result<QuestionBank>> = PublishSubject.create()
    override val timelineStream: PublishSubject<Result<List<Timeline>>> = PublishSubject.create()
    /**
     * ProgressSummary is the import alias for this package's Progress, which keeps it apart from
     * the assessment Progress type used in progressStream.
     */
    override val activityContentStream: PublishSubject<Result<ProgressSummary>> = PublishSubject.create()
    override val downloadsStream: PublishSubject<Result<List<ContentItem>>> = PublishSubject.create()
    override val levelStream: PublishSubject<Result<List<Activity2.Level>>> = PublishSubject.create()
    override val activityProgressStream: PublishSubject<Result<Pair<String, List<Activity2.Content.Progress>>>> =
        PublishSubject.create()

    /**
     * Only isRefreshing and setRefreshing touch this flag, so it holds whatever the caller last
     * set. No load method reads or changes it.
     */
    private var refreshing: Boolean = false

    companion object {
        /**
         * Volatile plus the second null check inside synchronized means concurrent first calls
         * build only one repository and all of them see it.
         */
        @Volatile
        private var INSTANCE: CurriculumDataSource? = null

        fun getInstance(
            app: ElsaApplication
        ): CurriculumDataSource =
            INSTANCE ?: synchronized(CurriculumDataSource::class.java) {
                INSTANCE ?: CurriculumRepository2(
                    app
                ).also { INSTANCE = it }
            }

        /**
         * After this call, the next getInstance builds a new repository with new subjects.
         * Observers still attached to the old subjects receive nothing further from the new one.
         */
        fun clearInstance() {
            INSTANCE = null
        }
    }

    /**
     * Returns assessment entries only when the status is "success", compared without case. It
     * drops entries whose activity name contains "question" in any case. A different status or a
     * null progress list gives an empty list.
     */
    private fun filterActivityProgress(
        response: Progress.Response
    ): List<Progress> = response.takeIf {
        response.attributes?.status.equals(
            "success",
            ignoreCase = true
        )
    }?.progress?.filter {
        !it.activityName.orEmpty().contains("question", ignoreCase = true)
    } ?: emptyList()

    /**
     * Keeps curriculum entries whose label lacks "question" and whose percent is above zero. For
     * example, labels with 0 and 35 percent yield only the 35 percent entry. Any status other than
     * success returns an empty list.
     */
    private fun filterActivityProgress(
        activityProgress: Activity2.Progress.Response
    ): List<Activity2.Progress> {
        val progresses = ArrayList<Activity2.Progress>()
        if (activityProgress.attributes?.status.equals("success", ignoreCase = true)) {
            for (progress in activityProgress.progresses!!) {
                if (!progress.label.orEmpty().contains("question", ignoreCase = true) && progress.percent > 0) {
                    progresses.add(progress)
                }
            }
        }
        return progresses
    }

    /**
     * Returns the contents only on a case-insensitive "success" status. A failed status or null
     * contents both become an empty list, which callers treat as "no content".
     */
    private fun handleActivityContentResponse(
        response: Activity2.Content.Response
    ): List<Activity2.Content> =
        if (response.attributes?.status.equals("success", ignoreCase = true)) {
            response.contents ?: emptyList()
        } else {
            emptyList()
        }

    /**
     * Reads every saved download from the local DAO and reports the list on downloadsStream.
     */
    override fun loadDownloads(disposable: CompositeDisposable) {
        report(downloadsStream, true)
        val dao = application.getDatabase().downloadDao()
        val disposable1 = applyObservables(dao.getAllDownloads(), scheduler)
            .subscribe(
                { content: List<ContentItem> ->
                    if (content.isEmpty()) {
                        // An empty table is reported as NoSuchElementException, so observers can
                        // tell "nothing saved" apart from a real read error.
                        report(downloadsStream, NoSuchElementException())
                    } else {
                        report(downloadsStream, content)
                    }
                },
                { error: Throwable? ->
                    Timber.e(error)
                    report(downloadsStream, error!!)
                })
        disposable.add(disposable1)
    }

    /**
     * Annotated WorkerThread because the DAO is called directly, with no scheduler, so the caller
     * must already be off the main thread.
     */
    @WorkerThread
    override fun clearDownloads() {
        application.getDatabase().downloadDao().clearAll()
    }

    @WorkerThread
    override fun saveDownload(media: ContentItem) {
        application.getDatabase().downloadDao().insert(media)
    }

    /**
     * Runs two requests in order. Curriculum progress is fetched first, then the assessment
     * progress for the same user, and the two lists are reported together as one pair.
     */
    override fun loadActivityProgress(
        userId: String,
        disposable: CompositeDisposable
    ) {
        // Combines the activity progress with the assessment progress before reporting
        val updater = { activityProgress: List<Activity2.Progress> ->
            val assessmentProgress = applyObservables(
                assessmentService.getActivitiesByStudentId(userId)
                    .map { response: Progress.Response ->
                        filterActivityProgress(response)
                    },
                scheduler
            )
                .subscribe(
                    { progresses: List<Progress> ->
                        report(progressStream, Pair(activityProgress, progresses))
                    },
                    { error: Throwable? ->
                        Timber.e(error)
                        // A failed assessment request still reports the curriculum progress,
                        // paired with an empty assessment list, so the stream never gets an error
                        // from this method.
                        report(progressStream, Pair(activityProgress, emptyList<Progress>()))
                    }
                )
            addTo(assessmentProgress, disposable)
        }
        // True is reported once, before both requests, and the only later report on this path is
        // the final pair.
        report(progressStream, true)
        val progress = applyObservables(
            curriculumService.getIndividualProgressStatusList(userId)
                .map { response: Activity2.Progress.Response ->
                    filterActivityProgress(
                        response
                    )
                },
            scheduler
        )
            .subscribe(
                { activityProgress: List<Activity2.Progress> ->
                    updater(activityProgress)
                },
                { error: Throwable? ->
                    Timber.e(error)
                    // A failed curriculum request still runs the assessment request, with an empty
                    // curriculum list in the pair.
                    updater(emptyList())
                }
            )
        disposable.add(progress)
    }

    /**
     * Builds a content progress service on each call rather than using the field. It pairs the
     * results with activityName so the observer can label them without looking the activity up
     * again. A null data field ends up in the error handler.
     */
    override fun loadActivityProgressReport(
        activityId: String,
        activityName: String,
        userId: String,
        disposable: CompositeDisposable
    ) {
        report(activityProgressStream, true)
        val progress = applyObservables(
            LabActivityService.ContentProgressService.factory.getService()
                .getContentWiseProgress(activityId, userId)
                .map { response: Activity2.Content.Progress.Response -> response.data!! },
            scheduler
        )
            .subscribe(
                { progresses: List<Activity2.Content.Progress> ->
                    report(
                        activityProgressStream,
                        Pair(activityName, progresses)
                    )
                },
                { error: Throwable? ->
                    Timber.w(error)
                    report(activityProgressStream, error!!)
                }
            )
        disposable.add(progress)
    }

    /**
     * Reports the levels of one activity for the student. A missing or unsuccessful response, an
     * empty list, or null data all end up as NoSuchElementException on levelStream.
     */
    override fun loadLevelContent(
        activityId: String, userId: String,
        disposable: CompositeDisposable
    ) {
        report(levelStream, true)
        val subscribe = applyObservables(
            curriculumService
                .getAllContentByActivityIdAndStudentId(activityId, userId)
                .map { response: Activity2.Level.Response ->
                    try {
                        // A null attributes object throws here and is caught just below, so it is
                        // treated the same as an unsuccessful status.
                        if (response.attributes!!.isSuccess()) {
                            response.data
                        } else {
                            emptyList<Activity2.Level>()
                        }
                    } catch (error: Exception) {
                        emptyList<Activity2.Level>()
                    }
                },
            scheduler
        )
            .subscribe(
                { levels: List<Activity2.Level>? ->
                    if (levels.isNullOrEmpty()) {
                        report(levelStream, NoSuchElementException())
                    } else {
                        report(levelStream, levels)
                    }
                },
                { error: Throwable? ->
                    Timber.e(error)
                    report(levelStream, error!!)
                }
            )
        disposable.add(subscribe)
    }

    /**
     * Unlike most loads, this reports no initial true. The position is passed through unchanged
     * into GroupItem, so the observer can put the contents under the right group.
     */
    override fun loadActivityContent(
        userId: String,
        activity: Activity2,
        position: Int, disposable: CompositeDisposable
    ) {
        val subscribe = applyObservables(
            curriculumService
                .getActivityByCategories(activity.id, "0", "0", "0", userId)
                .map { response: Activity2.Content.Response ->
                    handleActivityContentResponse(response)
                },
            scheduler
        )
            .subscribe(
                { contents: List<Activity2.Content> ->
                    Timber.d("Getting activity ${activity.name} contents from server.")
                    // A successful but empty answer is reported as NoSuchElementException.
                    if (contents.isEmpty()) {
                        report(levelContentStream, NoSuchElementException())
                    } else {
                        report(levelContentStream, GroupItem(position, activity, contents))
                    }
                },
                { error: Throwable? ->
                    Timber.e(error)
                    // A failed request does not report the error. It reports a GroupItem with no
                    // contents for the same position.
                    report(levelContentStream, GroupItem(position, activity, emptyList()))
                }
            )
        disposable.add(subscribe)
    }

    /**
     * Builds the timeline of completed activities. Each entry's end time is turned into a display
     * date and a short time, and the results are stored in the entry's cached fields.
     */
    override fun loadTimeline(
        userId: String,
        disposable: CompositeDisposable
    ) {
        report(timelineStream, true)
        val subscribe = applyObservables(
            curriculumService.getActivitiesCompletedByStudentType(userId)
                .map { response: Timeline.TimelineResponse ->
                    val contents = ArrayList<Timeline>()
                    if (response.attributes?.status.equals("success", ignoreCase = true)
                        && !response.contents.isNullOrEmpty()
                    ) {
                        // Each entry is parsed on its own, so one bad end time drops only that
                        // entry and the rest of the list is kept.
                        for (contentItem in response.contents!!) {
                            try {
                                // The end time must hold a date part and a time part separated by
                                // a space. A value with no space makes arr[1] throw, and the entry
                                // is skipped.
                                val arr = contentItem.endTime!!.split(" ")
                                val date = SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(arr[0])
                                // The title stores the date in "dd MMM yyyy" form using US month
                                // abbreviations.
                                val title = SimpleDateFormat("dd MMM yyyy", Locale.US).format(date)
                                contentItem.cachedTitle = title

                                val (day, month, year) = title.split(" ")

                                // Only the first eight characters of the time are parsed, so a
                                // value such as "14:07:09.123" is read as "14:07:09" and stored as
                                // "14:07".
                                val time = SimpleDateFormat("HH:mm:ss", Locale.US).parse(arr[1].take(8))
                                contentItem.cachedFilePath = SimpleDateFormat("HH:mm", Locale.US).format(time)
                                contents.add(contentItem)
                            } catch (ignored: Exception) {
                                // entries with an unparsable date are skipped
                            }
                        }
                    }
                    contents
                },
            scheduler
        )
            .subscribe(
                { timelines: List<Timeline> ->
                    report(timelineStream, timelines)
                },
                { error: Throwable? ->
                    Timber.e(error)
                    report(timelineStream, error!!)
                }
            )
        disposable.add(subscribe)
    }

    /**
     * Fetches the overall percentage first. It then fetches curriculum progress and reports both
     * together as one ProgressSummary. No initial true is reported here.
     */
    override fun loadOverallProgress(
        userId: String,
        disposable: CompositeDisposable
    ) {
        // Loads the activity progress once the overall progress is known
        val updater = { overallProgress: Int ->
            val activityProgress = applyObservables(
                curriculumService.getIndividualProgressStatusList(userId)
                    .map { response: Activity2.Progress.Response ->
                        filterActivityProgress(response)
                    },
                scheduler
            )
                .subscribe(
                    { progresses: List<Activity2.Progress> ->
                        report(activityContentStream, ProgressSummary(overallProgress, progresses))
                    },
                    { error: Throwable? ->
                        Timber.e(error)
                        // If the second request fails, the overall value is still reported, paired
                        // with an empty progress list.
                        report(activityContentStream, ProgressSummary(overallProgress, emptyList()))
                    }
                )
            addTo(activityProgress, disposable)
        }
        val subscribe = applyObservables(
            curriculumService
                .getOverallProgressStatus(userId)
                .map { response: OverallProgress.Response ->
                    try {
                        // An empty data list makes first() throw, and the catch turns that into 0.
                        // Otherwise the value is rounded, for example 42.6 becomes 43.
                        response.data.first().progress.roundToInt()
                    } catch (error: Exception) {
                        Timber.e(error)
                        0
                    }
                },
            scheduler
        )
            .subscribe(
                { progress: Int? ->
                    updater(progress ?: 0)
                },
                { error: Throwable? ->
                    Timber.e(error)
                    // A failed overall request still starts the curriculum progress request, using
                    // 0 as the overall value.
                    updater(0)
                }
            )

        disposable.add(subscribe)
    }

    /**
     * Finds the student's question activity and then loads its contents into a QuestionBank. True
     * is reported before the first request.
     */
    override fun loadQuestionBank(
        userId: String,
        disposable: CompositeDisposable
    ) {
        report(questionBankStream, true)
        val subscribe = applyObservables(
            curriculumService
                .getAllActivityByStudentId(Activity2.Request(userId))
                .map { response: Activity2.Response ->
                    try {
                        if (response.attributes?.status.equals("success", ignoreCase = true)) {
                            for (activity2 in response.activities!!) {
                                if (activity2.isQuestion) {
                                    // Stops at the first activity flagged as a question, so any
                                    // later question activities are ignored.
                                    return@map activity2
                                }
                            }
                        }
                    } catch (error: Exception) {
                        error.printStackTrace()
                    }
                    // If nothing matches, or the response fails, no activity is carried forward,
                    // so the chain fails. The error handler then reports NoSuchElementException
                    // rather than the original error.
                    null
                }
                .flatMap { questionBank: Activity2? ->
                    curriculumService
                        .getActivityByCategories(questionBank!!.id, "0", "0", "0", userId)
                        .map { response: Activity2.Content.Response ->
                            handleActivityContentResponse(response)
                        }
                        .map { contents: List<Activity2.Content> ->
                            QuestionBank(questionBank, contents)
                        }
                },
            scheduler
        )
            .subscribe(
                { questionBank: QuestionBank? ->
                    if (questionBank == null) {
                        report(questionBankStream, NoSuchElementException())
                    } else {
                        report(questionBankStream, questionBank)
                    }
                },
                { error: Throwable? ->
                    Timber.e(error)
                    report(questionBankStream, NoSuchElementException())
                }
            )

        disposable.add(subscribe)
    }

    /**
     * Reports the activities shown as groups. Each kept activity becomes the header of one group
     * in the collection inventory.
     */
    override fun loadActivities(
        userId: String,
        disposable: CompositeDisposable
    ) {
        report(activitiesStream, true)
        val subscribe = applyObservables(
            curriculumService.getAllActivityByStudentId(Activity2.Request(userId))
                .map { response: Activity2.Response ->
                    val activities = ArrayList<Activity2>()
                    try {
                        if (response.attributes?.status.equals("success", ignoreCase = true)) {
                            for (activity in response.activities!!) {
                                // Drops question, coming soon and comprehension activities, and
                                // any whose name contains one of the listed fragments, compared
                                // without case.
                                if (!activity.isQuestion && !activity.isComingSoon
                                    && !activity.name.contains("CBSE_Grammar", ignoreCase = true)
                                    && !activity.name.contains("CBSE_Writing", ignoreCase = true) && !activity.isComprehension
                                    && !activity.name.contains("ICSE_Grammar", ignoreCase = true)
                                    && !activity.name.contains("ICSE_Writing", ignoreCase = true)
                                    && !activity.name.contains("WB_Grammar", ignoreCase = true)
                                    && !activity.name.contains("WB_Writing", ignoreCase = true)
                                    && !activity.name.contains("Comprehension_10marks", ignoreCase = true)
                                    && !activity.name.contains("Comprehension_8marks", ignoreCase = true)
                                    && !activity.name.contains("Comprehension_12marks", ignoreCase = true)
                                    && !activity.name.contains("Comprehension_20marks", ignoreCase = true)
                                    && !activity.name.contains("Comprehension_25marks", ignoreCase = true)
                                ) {
                                    activities.add(activity)
                                }
                            }
                        }
                    } catch (error: Exception) {
                        // An exception while reading the response is printed, and whatever was
                        // collected before it is still reported.
                        error.printStackTrace()
                    }
                    activities
                }
                .map { activities: List<Activity2> ->
                    val inventory = CollectionView.Inventory<Activity2, Activity2.Content>()
                    // Groups are numbered by the activity's index in the filtered list, so three
                    // kept activities get groups 0, 1 and 2.
                    var position = 0

                    for (activity in activities) {
                        if (!activity.isQuestion) {
                            val group = inventory.newGroup(position)
                            group.headerItem = activity
                        }
                        ++position
                    }
                    inventory
                },
            scheduler
        )
            .subscribe(
                { activities: CollectionView.Inventory<Activity2, Activity2.Content> ->
                    report(activitiesStream, activities)
                },
                { error: Throwable? ->
                    Timber.e(error)
                    report(activitiesStream, error!!)
                }
            )
        disposable.add(subscribe)
    }

    /**
     * Returns the flag last set by setRefreshing, or false if it was never set.
     */
    override fun isRefreshing(): Boolean = refreshing

    override fun setRefreshing(refreshing: Boolean) {
        this.refreshing = refreshing
    }
}
