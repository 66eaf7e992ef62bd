package app.curriculum.repository

import app.activity.model2.Activity2
import app.activity.model2.Media
import app.assessment.dialog.AssessmentApi
import app.util.applySchedulers
import app.util.emit
import app.lab.api.LabActivityService
import app.result.Result
import app.scheduler.AppSchedulerProvider
import app.scheduler.SchedulerProvider
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject
import timber.log.Timber

/**
 * Private constructor: instances come only from getInstance, so every caller shares one
 * contentsSubject.
 */
class CurriculumRepositoryImpl private constructor() : CurriculumRepository {

    private val schedulers : SchedulerProvider = AppSchedulerProvider()

    /**
     * A PublishSubject replays nothing, so subscribers attached after a publish miss that result.
     */
    private val contentsSubject : PublishSubject<Result<List<Media>>> = PublishSubject.create()

    private val curriculumService = LabActivityService.LabServiceFactory.getService()
    private val cacheStore = AssessmentApi.getService()

    override fun getContentsSubject() = contentsSubject

    /**
     * Load the contents of an activity
     * @param studentId The student id
     * @param activityId The activity ID
     */
    override fun loadContents(studentId : String, activityId : String, disposable: CompositeDisposable) {
        // Loading is published before the request is built, so observers see it even if the
        // request fails.
        contentsSubject.emit(true)
        // Only the first product content of the activity is fetched; the other three filters are
        // passed as "0".
        val labActivities = curriculumService.getActivityByCategories(activityId, "0", "0", "0", studentId)
            .map mapResponseToProductContents@ {response ->
                // Errors while reading the response yield an empty list
                try {
                    // Status is compared case-insensitively, so "SUCCESS" and "success" both
                    // count.
                    if (response.attributes!!.status.equals("success",true)) {
                        // Might be null required to null check before passing on
                        return@mapResponseToProductContents response.contents ?: emptyList()
                    }
                } catch (e : Exception) {
                    Timber.e(e)
                    // A malformed response becomes an empty list rather than an error, so onError
                    // only sees network or stream failures.
                    return@mapResponseToProductContents emptyList<Activity2.Content>()
                }

                // Otherwise something went wrong! Return an empty list right away
                return@mapResponseToProductContents emptyList<Activity2.Content>()
            }
            .flatMap flatMapProductContents@ {response ->
                if (response.isNotEmpty()) {
                    // Only the first content's id is fetched; any later contents in the list are
                    // ignored.
                    return@flatMapProductContents cacheStore.getContentById(response.first().id)
                        .map { transformMediaContent(it) }
                } else {
                    // An empty list still emits once, so observers get a result instead of waiting
                    // forever.
                    return@flatMapProductContents Observable.just(emptyList<Media>())
                }
            }

        val disp = labActivities
            .applySchedulers(schedulers)
            .subscribe({response ->
                if (response != null) {
                    contentsSubject.emit(response)
                } else {
                    contentsSubject.emit(emptyList())
                }
            },{
                Timber.e(it)
                // Errors go to the subject as a Result rather than terminating it, so later loads
                // can still publish.
                contentsSubject.emit(it)
            })
        // The caller owns the subscription; clearing its CompositeDisposable cancels the request.
        disposable.add(disp)
    }

    /**
     * Extract the media contents and check for success
     * @param objMediaResponse The response object
     * @return The list of media contents or an empty list
     */
    private fun transformMediaContent(objMediaResponse: Media.Response) : List<Media> {
        // A non-success status or null contents both yield an empty list.
        return if (objMediaResponse.attributes!!.status.equals("success", true)) {
            objMediaResponse.contents?.requireNoNulls() ?: emptyList()
        } else {
            emptyList()
        }
    }


    companion object {
        /**
         * Public and mutable so the view model can reset it; resetting makes the next getInstance
         * build a fresh repository and subject.
         */
        var INSTANCE : CurriculumRepository? = null

        /**
         * Get an instance of the curriculum repository
         * @return the singleton instance
         */
        fun getInstance() : CurriculumRepository {
            // Double checked locking
            if (INSTANCE == null) {
                // Locks on the interface class, not the instance, since no instance may exist yet.
                synchronized(CurriculumRepository::class.java) {
                    if (INSTANCE == null) {
                        INSTANCE = CurriculumRepositoryImpl()
                    }
                }
            }
            // Non-null here because both branches above leave INSTANCE set.
            return INSTANCE!!
        }
    }
}
