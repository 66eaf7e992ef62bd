/*
 * Turns the repository's push streams into LiveData for the curriculum screens, tied to the view
 * model's disposables. The loads only start work. Results reach observers through the response
 * fields and through the two lists derived from them, which turn any non-success result into an
 * empty list.
 */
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
    /**
     * The cast throws unless the running application is the app's own application class.
     */
    val repository: CurriculumDataSource = (app as ElsaApplication).getRepository()

    /**
     * Read once, when the view model is made; a later change of profile is not picked up.
     */
    val userId: String = ProfilePrefs.getStudentId(app).toString()

    // Subscribed as the view model is made: the streams replay nothing, so a load reported before
    // a screen first reads one of these would otherwise be lost.
    val activitiesResponse = repository.activitiesStream.toLiveData(disposables)

    val activityContentsResponse = repository.levelContentStream.toLiveData(disposables)

    val activityProgressResponse = repository.activityContentStream.toLiveData(disposables)

    val grammarWritingResponse = repository.levelStream.toLiveData(disposables)

    /** The activities of the last successful load, in the order the server lists them. */
    val activities: LiveData<List<Activity2>> =
        Transformations.map(activitiesResponse) { result ->
            if (result is Result.Success) result.data!!.groups.map { it.headerItem } else emptyList()
        }

    /** The contents of every level of the activity last asked for with fetchActivityContent. */
    val contents: LiveData<List<Activity2.Content>> =
        Transformations.map(grammarWritingResponse) { result ->
            if (result is Result.Success) {
                // Flattens the contents of every level into one list, keeping the level order,
                // then rebuilds each item from only its name, id and imageURL, with the other
                // three slots null. Levels with 2 and 3 contents give a list of 5. A Success whose
                // data is null throws here.
                result.data!!.flatMap { level -> level.contents }
                    .map { Activity2.Content(it.name, it.id, null, null, null, it.imageURL) }
            } else emptyList()
        }

    /**
     * Uses the userId passed in, not the field; the result shows up in activitiesResponse and,
     * through it, in activities.
     */
    fun loadActivities(userId: String) = repository.loadActivities(userId, disposables)

    /**
     * Passes studentId on, not the userId field.
     */
    fun fetchActivityContent(activityId: String, studentId: String) =
        repository.loadLevelContent(activityId, studentId, disposables)
}
