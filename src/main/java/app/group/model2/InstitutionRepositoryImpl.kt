/*
 * Runs group create and list requests against InstituteService and publishes their progress and
 * results on two PublishSubjects instead of returning them. Each call emits loading true, then on
 * reply loading false followed by success or failed. The subscription is added to the caller's
 * CompositeDisposable. One lazily made instance is shared, so all subscribers of a subject see the
 * same emissions.
 */
package app.group.model2

import app.group.model.Group
import app.group.model.GroupResult
import app.group.model.InstituteService
import app.group.model.Request
import app.result.Result
import app.scheduler.AppSchedulerProvider
import app.scheduler.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import app.util.ViewUtils2
import timber.log.Timber

class InstitutionRepositoryImpl private constructor() : InstitutionRepository {

    private val InstitutionApiService: InstituteService = InstituteService.getService()
    private val scheduler: SchedulerProvider = AppSchedulerProvider()
    /**
     * A PublishSubject only passes on emissions made after subscribing, so a subscriber that
     * attaches after a reply misses it.
     */
    private val createOutcomeSubject: Subject<Result<GroupResult>> = PublishSubject.create()
    private val groupsSubject: Subject<Result<List<Group>>> = PublishSubject.create()

    override fun getCreateOutcome() = createOutcomeSubject

    override fun getGroupsOutcome() = groupsSubject

    override fun createGroup(
        institutionId: String,
        groupName: String,
        userId: String,
        disposable: CompositeDisposable
    ) {
        // loading state on
        ViewUtils2.loading(createOutcomeSubject, true)
        val json=Request(institutionId = institutionId, groupDescription = groupName, teacherId =  userId, lastUpdateId = "0")
        val result = ViewUtils2.applySchedulers(InstitutionApiService.createGroup(json)!!, scheduler)
            .subscribe({
                // Loading is turned off before the status check, so every reply ends loading.
                ViewUtils2.loading(createOutcomeSubject, false)
                if ("SUCCESS" == it!!.status) {
                    Timber.d("$it")
                    // A successful create starts a refetch of the same institution's groups before
                    // the create reply is passed on, so the list refreshes without a separate
                    // call.
                    fetchGroups(institutionId,disposable)
                }
                // Every reply is passed on; the caller tells a rejected create by its status.
                ViewUtils2.success(createOutcomeSubject, it)
            }, {
                Timber.e(it)
                ViewUtils2.loading(createOutcomeSubject, false)
                ViewUtils2.failed(createOutcomeSubject, it)
            })
        disposable.add(result)
    }

    /**
     * Unlike createGroup, every reply is passed on as success with no status check.
     */
    override fun fetchGroups(institutionId: String, disposable: CompositeDisposable) {
        // loading state on
        ViewUtils2.loading(groupsSubject, true)
        val result = ViewUtils2.applySchedulers(InstitutionApiService.getGroups(institutionId), scheduler)
            .subscribe({
                Timber.d("$it")
                ViewUtils2.loading(groupsSubject, false)
                ViewUtils2.success(groupsSubject, it)
            }, {
                Timber.e(it)
                ViewUtils2.loading(groupsSubject, false)
                ViewUtils2.failed(groupsSubject, it)
            })
        disposable.add(result)
    }

    companion object {
        private var instance: InstitutionRepository? = null

        /**
         * The lock is taken only while no instance exists, and the second check inside it stops
         * two threads from both constructing one.
         */
        fun getInstance(): InstitutionRepository {
            return if (instance == null) {
                synchronized(InstitutionRepository::class.java) {
                    if (instance == null) {
                        instance = InstitutionRepositoryImpl()
                    }
                }
                instance!!
            } else {
                instance!!
            }
        }
    }

}
