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
import n.a.b.b.g.k
import timber.log.Timber

/**
 * Single shared instance per process, so every caller sees the same outcome subjects.
 */
class InstitutionRepositoryImpl private constructor() : InstitutionRepository {

    private val InstitutionApiService: InstituteService = InstituteService.create()
    private val scheduler: SchedulerProvider = AppSchedulerProvider()
    /**
     * PublishSubject keeps no history: a late subscriber gets only events emitted after it
     * subscribes.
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
        k.a(createOutcomeSubject, true)
        // A groupId of "0" goes with a create request rather than an update.
        val json=Request(applicationIdentifier = institutionId, groupDescription = groupName, userId =  userId, groupId = "0")
        val result = k.a(InstitutionApiService.createGroup(json), scheduler)
            .subscribe({
                // Loading is turned off before the status check, so a non-SUCCESS reply ends
                // loading with no outcome emitted.
                k.a(createOutcomeSubject, false)
                if ("SUCCESS" == it.status) {
                    Timber.d("$it")
                    // After a successful create the list is fetched again, so group subscribers
                    // get fresh data without another call.
                    fetchGroups(institutionId,disposable)
                    k.a(createOutcomeSubject, it)
                }
            }, {
                Timber.e(it)
                k.a(createOutcomeSubject, false)
                // Errors are emitted on the same subject rather than terminating it, so later
                // calls can still deliver results.
                k.a(createOutcomeSubject, it)
            })
        // The caller's container owns the request; clearing it cancels the call and its follow-up
        // fetch.
        disposable.add(result)
    }

    override fun fetchGroups(institutionId: String, disposable: CompositeDisposable) {
        // loading state on
        k.a(groupsSubject, true)
        val result = k.a(InstitutionApiService.getGroups(institutionId), scheduler)
            .subscribe({
                Timber.d("$it")
                k.a(groupsSubject, false)
                k.a(groupsSubject, it)
            }, {
                Timber.e(it)
                k.a(groupsSubject, false)
                k.a(groupsSubject, it)
            })
        disposable.add(result)
    }

    companion object {
        private var instance: InstitutionRepository? = null

        fun getInstance(): InstitutionRepository {
            // Double-checked lock: the second null check stops two threads that both saw null from
            // creating two instances.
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
