/*
 * Holds group screen state. It lazily turns the shared repository's create and list outcome
 * streams into LiveData, and keeps liveData for rename replies written by the group consumers.
 */
package app.group.model2

import androidx.lifecycle.MutableLiveData
import app.content.model.LibraryApi
import app.core.viewmodel.BaseViewModel
import app.scheduler.AppSchedulerProvider
import app.scheduler.SchedulerProvider
import app.util.ViewUtils2
import okhttp3.ResponseBody

class GroupViewModel : BaseViewModel() {

    val repository: InstitutionRepository = InstitutionRepositoryImpl.getInstance()

    val CreateGroupOutcome by lazy { ViewUtils2.toLiveData(repository.getCreateOutcome(), disposables) }

    val getGroupOutcome by lazy { ViewUtils2.toLiveData(repository.getGroupsOutcome(), disposables) }
    val scheduler: SchedulerProvider = AppSchedulerProvider()
    val liveData:MutableLiveData<ResponseBody> = MutableLiveData<ResponseBody>()
    val awsprofileService = LibraryApi.INSTANCE.getService()

    /**
     * Starts a fetch whose result arrives through getGroupOutcome rather than as a return value.
     */
    fun groups(institutionId: String) {
        repository.fetchGroups(institutionId, disposables)
    }
}
