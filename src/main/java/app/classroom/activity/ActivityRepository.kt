/*
 * Every piece of data comes as a pair. A load or fetch call starts the request and adds its
 * subscription to the caller's CompositeDisposable, so clearing that container cancels it. An
 * observe call returns the PublishSubject where the result arrives. A PublishSubject does not
 * replay, so a screen must subscribe to the observe stream before calling the matching load, or it
 * misses the loading state and possibly the result.
 */
package app.classroom.activity

import app.activity.model.ActivityResponse
import app.activity.model3.Activity
import app.activity.model3.Content
import app.activity.model3.Dashboard
import app.activity.model3.Level
import app.assessment3.Assessment
import app.contest.response.ContestResponse
import app.result.Result
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject
import okhttp3.ResponseBody

/**
 * The data of the English (communication) dashboard: each load pushes its loading state and its
 * result onto the matching stream.
 */
interface ActivityRepository {
    fun loadDashboardActivities(userId: String, dashboardId: String, disposables: CompositeDisposable)
    fun observeDashboardActivities(): PublishSubject<Result<List<Dashboard>>>

    fun loadLevels(userId: String, activityId: String, disposables: CompositeDisposable)
    fun observeLevels(): PublishSubject<Result<List<Level>>>

    fun loadLevelActivities(level: String, dashboardId: String, disposables: CompositeDisposable)
    fun observeLevelActivities(): PublishSubject<Result<List<Activity>>>

    fun loadTimeline(userId: String, disposables: CompositeDisposable)
    fun observeTimeline(): PublishSubject<Result<ActivityResponse>>

    fun fetchContentDetails(activityId: String, level: String, disposables: CompositeDisposable)
    fun observeContentDetails(): PublishSubject<Result<List<Content>>>

    fun fetchSpeakingContents(activityId: String, level: String, disposables: CompositeDisposable)
    /**
     * The contents are grouped first by master id, then by sequence id.
     */
    fun observeSpeakingContents(): PublishSubject<Result<Map<String, Map<String, List<Content>>>>>

    fun fetchAssessmentTypes(masterId: String, disposables: CompositeDisposable)
    fun observeAssessmentTypes(): PublishSubject<Result<List<Assessment.AssessmentType>>>

    /**
     * Sends the status; the stream carries the server's raw reply body.
     */
    fun sendUpdateDetails(status: Activity.Status, disposables: CompositeDisposable)
    fun observeUpdateDetails(): PublishSubject<Result<ResponseBody>>

    /**
     * userId is an Int here, unlike the String ids of the other calls.
     */
    fun applyCouponCode(code: String, productCode: String, userId: Int, disposables: CompositeDisposable)
    fun observeCouponCode(): PublishSubject<Result<String>>

    fun loadJoinContestStatus(disposables: CompositeDisposable)
    fun observeJoinContest(): PublishSubject<Result<ContestResponse>>
}
