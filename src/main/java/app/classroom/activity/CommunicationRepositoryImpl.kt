/*
 * A single shared instance that holds one PublishSubject per ActivityRepository stream. Every
 * request goes through load, so each stream sees loading(true), then loading(false) followed by
 * the value or the error. Because the subjects belong to the singleton, an observer of a stream
 * also receives the results of requests started by any other screen. Nothing is cached: each call
 * starts a new request.
 */
package app.classroom.activity

import android.app.Application
import app.activity.model.ActivityResponse
import app.activity.model3.Activity
import app.activity.model3.Content
import app.activity.model3.Dashboard
import app.activity.model3.Level
import app.assessment.result.AssessmentApi
import app.assessment3.Assessment
import app.communication.timeline.StudentModuleApi
import app.contest.api.Coupon
import app.contest.api.YoungRbApi
import app.contest.response.ContestResponse
import app.data.download.ContentService
import app.result.Result
import app.scheduler.AppSchedulerProvider
import app.scheduler.SchedulerProvider
import app.util.addTo
import app.util.applySchedulers
import app.util.failed
import app.util.loading
import app.util.success
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject
import okhttp3.ResponseBody

/**
 * The one [ActivityRepository] of the app, shared by the dashboard and the English screens.
 */
class CommunicationRepositoryImpl private constructor() : ActivityRepository {

    private val scheduler: SchedulerProvider = AppSchedulerProvider()
    private val communicationService = CommunicationService.getService()

    /**
     * Subjects keep no last value, so an observer that subscribes after a result has missed it for
     * good.
     */
    private val dashboardSubject = PublishSubject.create<Result<List<Dashboard>>>()
    private val levelsSubject = PublishSubject.create<Result<List<Level>>>()
    private val levelActivitiesSubject = PublishSubject.create<Result<List<Activity>>>()
    private val timelineSubject = PublishSubject.create<Result<ActivityResponse>>()
    private val contentSubject = PublishSubject.create<Result<List<Content>>>()
    private val speakingSubject = PublishSubject.create<Result<Map<String, Map<String, List<Content>>>>>()
    private val assessmentTypesSubject = PublishSubject.create<Result<List<Assessment.AssessmentType>>>()
    private val updateSubject = PublishSubject.create<Result<ResponseBody>>()
    private val couponSubject = PublishSubject.create<Result<String>>()
    private val joinContestSubject = PublishSubject.create<Result<ContestResponse>>()

    /** Runs [source] and reports its loading state, its value and its error on [subject]. */
    private fun <T> load(subject: PublishSubject<Result<T>>, source: Observable<T>, disposables: CompositeDisposable) {
        // Sent before subscribing, so observers see the loading state first even if the source
        // completes at once.
        subject.loading(true)
        source.applySchedulers(scheduler)
            .subscribe({
                // loading(false) goes out before the value, so an observer can hide its progress
                // first and then show the data.
                subject.loading(false)
                subject.success(it)
            }, {
                // Having an error handler keeps RxJava from routing the failure to its global
                // error handler.
                timber.log.Timber.e(it)
                subject.loading(false)
                subject.failed(it)
            })
            .addTo(disposables)
    }

    override fun loadDashboardActivities(userId: String, dashboardId: String, disposables: CompositeDisposable) =
        load(dashboardSubject, communicationService.getDashboardActivities(userId, dashboardId)
            .map { it.activities ?: emptyList() }, disposables)

    override fun observeDashboardActivities() = dashboardSubject

    /**
     * Only the first entry of data counts: data [A, B] gives A's studentLevels. Null or empty data
     * gives an empty list, which is still reported as success.
     */
    override fun loadLevels(userId: String, activityId: String, disposables: CompositeDisposable) =
        load(levelsSubject, communicationService.getLevels(userId, activityId)
            .map { it.data?.firstOrNull()?.studentLevels ?: emptyList() }, disposables)

    override fun observeLevels() = levelsSubject

    override fun loadLevelActivities(level: String, dashboardId: String, disposables: CompositeDisposable) =
        load(levelActivitiesSubject, communicationService.getLevelActivities(level, dashboardId)
            .map { it.data?.firstOrNull()?.activities ?: emptyList() }, disposables)

    override fun observeLevelActivities() = levelActivitiesSubject

    /**
     * The timeline comes from StudentModuleApi and is passed on unchanged.
     */
    override fun loadTimeline(userId: String, disposables: CompositeDisposable) =
        load(timelineSubject, StudentModuleApi.getService().getModuleDtlsByStudentId(userId), disposables)

    override fun observeTimeline() = timelineSubject

    /** The contents of [activityId] at [level]; a text content carries its file's text in its state. */
    private fun contents(activityId: String, level: String): Observable<List<Content>> =
        communicationService.getContentDetails(activityId, level)
            .map { it.data?.firstOrNull()?.contents ?: emptyList() }
            .map { list ->
                list.onEach {
                    // Each text content's file is fetched with a blocking execute() inside map,
                    // one after another in list order, on the thread running the map.
                    if (it.isText()) {
                        // A missing body gives an empty string, while an IOException from
                        // execute() fails the whole list. onEach returns the same list, so the
                        // Content objects are changed in place.
                        it.state = ContentService.getService().fetchContentsAsync(it.getFilePath()).execute().body()?.string() ?: ""
                    }
                }
            }

    override fun fetchContentDetails(activityId: String, level: String, disposables: CompositeDisposable) =
        load(contentSubject, contents(activityId, level), disposables)

    override fun observeContentDetails() = contentSubject

    /** The speaking prompts grouped by content, then by their place in the conversation. */
    override fun fetchSpeakingContents(activityId: String, level: String, disposables: CompositeDisposable) =
        load(speakingSubject, contents(activityId, level).map { list ->
            list.groupBy { it.masterId }.mapValues { group -> group.value.groupBy { it.sequenceId ?: "" } }
        }, disposables)

    /**
     * Carries the map built by fetchSpeakingContents. For example, contents with masterId m1 at
     * sequence 1 and 2, and m2 at sequence 1, give {m1: {1: [..], 2: [..]}, m2: {1: [..]}}. Keys
     * keep their first-seen order, and a null sequenceId groups under the empty string.
     */
    override fun observeSpeakingContents() = speakingSubject

    override fun fetchAssessmentTypes(masterId: String, disposables: CompositeDisposable) =
        load(assessmentTypesSubject, AssessmentApi.factory.getService().getAssessments(masterId)
            .map { it.types ?: emptyList() }, disposables)

    override fun observeAssessmentTypes() = assessmentTypesSubject

    override fun sendUpdateDetails(status: Activity.Status, disposables: CompositeDisposable) =
        load(updateSubject, Observable.fromCallable {
            ActivityApi.instance.postActivityDetails(status).execute().body()!!
        }, disposables)

    override fun observeUpdateDetails() = updateSubject

    /** The server answers with the coupon's state: "valid", "invalid" or "used". */
    override fun applyCouponCode(code: String, productCode: String, userId: Int, disposables: CompositeDisposable) =
        load(couponSubject, YoungRbApi.getService().validateCoupon(Coupon(code, productCode, userId))
            .map { it.string().trim() }, disposables)

    /**
     * Values arrive trimmed, so a reply of " valid\n" is passed on as "valid".
     */
    override fun observeCouponCode() = couponSubject

    override fun loadJoinContestStatus(disposables: CompositeDisposable) =
        load(joinContestSubject, YoungRbApi.getService().fetchContest(), disposables)

    override fun observeJoinContest() = joinContestSubject

    companion object {
        @Volatile
        private var instance: CommunicationRepositoryImpl? = null

        /** The one instance, made on first use; every screen of the app shares it. */
        fun getInstance(@Suppress("UNUSED_PARAMETER") application: Application): CommunicationRepositoryImpl =
            instance ?: synchronized(this) {
                // Double-checked locking: the first read skips the lock once an instance exists,
                // and the second read inside synchronized keeps two racing threads from each
                // building one. @Volatile makes the finished instance visible to all threads.
                instance ?: CommunicationRepositoryImpl().also { instance = it }
            }
    }
}
