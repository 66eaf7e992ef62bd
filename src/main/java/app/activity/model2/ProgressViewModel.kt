/*
 * Unlike CurriculumViewModel, each response here is made lazily on its first read, so its stream
 * subscription begins only then. The streams replay nothing, so a result that arrives before a
 * screen reads the matching response is lost. A screen therefore has to read a response before it
 * starts the load that fills it.
 */
package app.activity.model2

import android.app.Application
import app.account.ProfilePrefs
import app.util.toLiveData
import app.viewmodel.LoadingViewModel
import com.brasaren.vpsjangipur.base.ElsaApplication

/**
 * The student's learning progress for the screens of one activity: each response follows a stream
 * of the app's CurriculumDataSource and is filled by the matching load.
 */
class ProgressViewModel(app: Application) : LoadingViewModel(app) {
    val repository: CurriculumDataSource = (app as ElsaApplication).getRepository()

    /**
     * Used by getActivityProgressReport; getTimeline takes the student id from its caller instead.
     */
    val userId: String = ProfilePrefs.getStudentId(app).toString()

    val downloadedContentResponse by lazy { repository.downloadsStream.toLiveData(disposables) }

    val timelineResponse by lazy { repository.timelineStream.toLiveData(disposables) }

    val activityProgressReportResponse by lazy { repository.activityProgressStream.toLiveData(disposables) }

    /**
     * No method in this class starts a question bank load; this response fills only when
     * loadQuestionBank is called on the repository.
     */
    val questionBankResponse by lazy { repository.questionBankStream.toLiveData(disposables) }

    /** Loads the downloaded contents into [downloadedContentResponse]. */
    fun loadData() = repository.loadDownloads(disposables)

    /** Loads the timeline of the student [studentId] into [timelineResponse]. */
    fun getTimeline(studentId: String) = repository.loadTimeline(studentId, disposables)

    /** Loads the signed-in student's progress in one activity into [activityProgressReportResponse]. */
    fun getActivityProgressReport(activityId: String, activityName: String) =
        repository.loadActivityProgressReport(activityId, activityName, userId, disposables)

    /** Loads the downloaded contents again: the downloads list calls it when it is made, on a swipe and on each download broadcast. */
    fun dispose() = loadData()
}
