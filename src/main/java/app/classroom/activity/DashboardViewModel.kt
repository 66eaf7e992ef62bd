/*
 * A thin layer over the repository singleton. Each load call forwards to the repository with this
 * view model's disposables, and each *Outcome turns one repository stream into LiveData. The
 * outcomes are lazy and the streams do not replay, so a screen reads an outcome before starting
 * its load. The two-string loadDashboardActivities overload loads speaking contents, whose results
 * reach speakingContentOutcome, not dashboardMenuOutcome2.
 */
package app.classroom.activity

import android.app.Application
import app.account.ProfilePrefs
import app.util.toLiveData
import app.viewmodel.LoadingViewModel

/**
 * The English (communication) dashboard and its screens: the products of a dashboard, the levels
 * and timeline of an activity, the activities of a level, their contents and assessments, coupons
 * and the Young Ruskin Bond contest entry. Every stream comes from the shared [ActivityRepository].
 */
class DashboardViewModel(app: Application) : LoadingViewModel(app) {

    /** The logged-in student. */
    val userId = ProfilePrefs.getStudentId(app)

    /**
     * The same object every other screen uses, so the outcomes here also receive the results of
     * loads made elsewhere.
     */
    val repository: ActivityRepository = CommunicationRepositoryImpl.getInstance(app)

    /** The contest calls go through the same repository. */
    val contestRepository: ActivityRepository
        get() = repository

    /** What the join-contest request needs: the subscriptions it is kept with. */
    val contestParams
        get() = disposables

    /**
     * Subscribes to the repository stream on first read, bound to disposables.
     */
    val dashboardMenuOutcome2 by lazy { repository.observeDashboardActivities().toLiveData(disposables) }
    val levelsOutcome by lazy { repository.observeLevels().toLiveData(disposables) }
    val levelActivityOutcome by lazy { repository.observeLevelActivities().toLiveData(disposables) }
    val timelineOutcome2 by lazy { repository.observeTimeline().toLiveData(disposables) }
    val contentDetailOutcome by lazy { repository.observeContentDetails().toLiveData(disposables) }
    /**
     * Fed by the two-string loadDashboardActivities.
     */
    val speakingContentOutcome by lazy { repository.observeSpeakingContents().toLiveData(disposables) }
    val assessmentTypeOutcome by lazy { repository.observeAssessmentTypes().toLiveData(disposables) }
    val sendUpdateDetailsOutcome by lazy { repository.observeUpdateDetails().toLiveData(disposables) }
    val couponCodeOutcome2 by lazy { repository.observeCouponCode().toLiveData(disposables) }
    /**
     * Fed by loadJoinContestStatus, which this view model does not call; a caller passes
     * contestParams to it on contestRepository.
     */
    val joinContestOutcome by lazy { repository.observeJoinContest().toLiveData(disposables) }

    /** The products (communication activities) of the dashboard tile [dashboardId]. */
    fun loadDashboardActivities(dashboardId: String) =
        repository.loadDashboardActivities(userId.toString(), dashboardId, disposables)

    /** The speaking prompts of [activityId] at [level]. */
    fun loadDashboardActivities(activityId: String, level: String) =
        repository.fetchSpeakingContents(activityId, level, disposables)

    /** The levels of [activityId] with the progress of [userId] in them. */
    fun getSelectedActivityProgress(userId: String, activityId: String) =
        repository.loadLevels(userId, activityId, disposables)

    /** The activities (listening, speaking...) of one level. */
    fun loadActivities(level: String, dashboardId: String) =
        repository.loadLevelActivities(level, dashboardId, disposables)

    /** The student's progress through the modules. */
    fun loadTimeline() = repository.loadTimeline(userId.toString(), disposables)

    /**
     * Same as loadTimeline, for the student of userId.
     */
    fun loadTimelineData() = loadTimeline()

    /**
     * userId is passed as the Int from ProfilePrefs, the type applyCouponCode takes.
     */
    fun applyCouponCode(code: String, productCode: String) =
        repository.applyCouponCode(code, productCode, userId, disposables)
}
