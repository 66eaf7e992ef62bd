package app.activity.model2

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import app.account.ProfilePrefs
import app.result.Result
import app.util.toLiveData
import app.viewmodel.LoadingViewModel
import com.brasaren.vpsjangipur.base.ElsaApplication

/**
 * The curriculum of the signed-in user: its activities, the contents of one activity, and the
 * progress of activities and levels, loaded through the application's curriculum repository.
 */
class CurriculumViewModel(app: Application) : LoadingViewModel(app) {
    val repository: CurriculumDataSource = (app as ElsaApplication).getRepository()

    val userId: String = ProfilePrefs.getStudentId(app).toString()

    val activitiesResponse by lazy { repository.activitiesStream.toLiveData(disposables) }

    val activityContentsResponse by lazy { repository.levelContentStream.toLiveData(disposables) }

    val activityProgressResponse by lazy { repository.activityContentStream.toLiveData(disposables) }

    val grammarWritingResponse by lazy { repository.levelStream.toLiveData(disposables) }

    /** The activities of the last successful load, in the order the server lists them. */
    val activities: LiveData<List<Activity2>> by lazy {
        Transformations.map(activitiesResponse) { result ->
            if (result is Result.Success) result.data!!.groups.map { it.headerItem } else emptyList()
        }
    }

    /** The contents of the activity last asked for with fetchActivityContent. */
    val contents: LiveData<List<Activity2.Content>> by lazy {
        Transformations.map(activityContentsResponse) { result ->
            if (result is Result.Success) result.data!!.contents else emptyList()
        }
    }

    fun loadActivities(userId: String) = repository.loadActivities(userId, disposables)

    fun fetchActivityContent(activityId: String, studentId: String) =
        repository.loadLevelContent(activityId, studentId, disposables)
}
