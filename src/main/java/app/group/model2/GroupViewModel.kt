package app.group.model2

import androidx.lifecycle.MutableLiveData
import app.content.model.LibraryApi
import app.core.viewmodel.BaseViewModel
import app.scheduler.AppSchedulerProvider
import app.scheduler.SchedulerProvider
import n.a.b.b.g.k
import u.l0

class GroupViewModel : BaseViewModel() {

    private val repository: InstitutionRepository = InstitutionRepositoryImpl.getInstance()

    /**
     * Lazy, so the subscription starts on first access and is bound to this view model's
     * disposables.
     */
    val CreateGroupOutcome by lazy { k.a(repository.getCreateOutcome(), disposables) }

    val getGroupOutcome by lazy { k.a(repository.getGroupsOutcome(), disposables) }
    /**
     * Shared by the list item listeners to schedule their update requests.
     */
    val scheduler: SchedulerProvider = AppSchedulerProvider()
    /**
     * Set to the update reply on success and to null on failure.
     */
    val liveData:MutableLiveData<l0> = MutableLiveData<l0>()
    val awsprofileService = LibraryApi.create()
}
