/*
 * Connects the curriculum screens' view models to the repository that the application supplies.
 * Each load starts work and returns at once, and its outcome arrives later, wrapped in Result.
 * Because the streams are PublishSubjects, a subscriber sees only what is emitted after it
 * subscribes, so a screen must subscribe to a stream before it starts the matching load. The
 * caller's CompositeDisposable holds the work, so disposing it stops any load still running.
 */
package app.activity.model2

import app.assessment3.Assessment
import app.curriculum.repository.QuestionBank
import app.curriculum.ui.GroupItem
import app.data.download.ContentItem
import app.result.Result
import com.ericliu.asyncexpandablelist.CollectionView
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject

/**
 * The curriculum data of the signed-in student: each load sends its result on the matching
 * stream; the subscriptions go to the caller's disposable.
 */
interface CurriculumDataSource {
    /**
     * Each emission pairs the activities' progress list with the assessments' progress list.
     */
    val progressStream: PublishSubject<Result<Pair<List<Activity2.Progress>, List<Assessment.Progress>>>>
    /**
     * Inventory is the grouped form the expandable list takes: each group has an Activity2 header
     * and Activity2.Content children, and CurriculumViewModel reads the headers from it.
     */
    val activitiesStream: PublishSubject<Result<CollectionView.Inventory<Activity2, Activity2.Content>>>
    val levelContentStream: PublishSubject<Result<GroupItem>>
    val questionBankStream: PublishSubject<Result<QuestionBank>>
    val timelineStream: PublishSubject<Result<List<Timeline>>>
    val activityContentStream: PublishSubject<Result<Progress>>
    val downloadsStream: PublishSubject<Result<List<ContentItem>>>
    val levelStream: PublishSubject<Result<List<Activity2.Level>>>
    val activityProgressStream: PublishSubject<Result<Pair<String, List<Activity2.Content.Progress>>>>

    fun loadDownloads(disposable: CompositeDisposable)

    fun clearDownloads()

    fun saveDownload(media: ContentItem)

    fun loadActivityProgress(userId: String, disposable: CompositeDisposable)

    fun loadActivityProgressReport(activityId: String, activityName: String, userId: String, disposable: CompositeDisposable)

    fun loadLevelContent(activityId: String, userId: String, disposable: CompositeDisposable)

    fun loadActivityContent(userId: String, activity: Activity2, position: Int, disposable: CompositeDisposable)

    fun loadTimeline(userId: String, disposable: CompositeDisposable)

    fun loadOverallProgress(userId: String, disposable: CompositeDisposable)

    fun loadQuestionBank(userId: String, disposable: CompositeDisposable)

    fun loadActivities(userId: String, disposable: CompositeDisposable)

    /**
     * A flag that screens read and set themselves; none of the loads take it as a parameter.
     */
    fun isRefreshing(): Boolean

    fun setRefreshing(refreshing: Boolean)
}
