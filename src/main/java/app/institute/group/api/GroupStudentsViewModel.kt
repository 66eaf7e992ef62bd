/*
 * Exposes the institution's user lists and a group's membership to the management screens. Each
 * Outcome field wraps one repository stream in LiveData through ViewUtils2.toLiveData, together
 * with the view model's disposables. The load methods return nothing: they start repository
 * requests, and the results reach a screen only through those streams. A screen therefore observes
 * an outcome first and then calls a load. Delete replies bypass the repository and land in
 * response through SuccessConsumer.
 */
package app.institute.group.api

import androidx.lifecycle.MutableLiveData
import app.content.model.LibraryApi
import app.core.viewmodel.BaseViewModel
import app.scheduler.AppSchedulerProvider
import app.scheduler.SchedulerProvider
import app.util.ViewUtils2
import okhttp3.ResponseBody

/**
 * Students, teachers, children and deactivated users of the institution, and the members of a
 * group, for the management screens. The outcomes are the repository's streams as LiveData.
 */
class GroupStudentsViewModel : BaseViewModel() {

    /**
     * Taken from InstituteRepositoryImpl.getInstance(), so every outcome field below reads the
     * streams of that one instance.
     */
    val repository: GroupStudentsRepository = InstituteRepositoryImpl.getInstance()

    /** Used by the row listeners to schedule their own requests. */
    val scheduler: SchedulerProvider = AppSchedulerProvider()

    val deleteService: LibraryApi = LibraryApi.INSTANCE.getService()

    /** Set to the reply of a delete sent through [deleteService]. */
    val response = MutableLiveData<ResponseBody>()

    val addStudentsResult = MutableLiveData<ResponseBody>()

    /**
     * Lazy, so the stream is turned into LiveData only on the first read of the field, and only
     * once; the subscription joins disposables.
     */
    val groupStudentsOutcome by lazy { ViewUtils2.toLiveData(repository.getGroupStudents(), disposables) }

    val availableStudentsOutcome by lazy { ViewUtils2.toLiveData(repository.getAvailableStudents(), disposables) }

    val addStudentsToGroupOutcome by lazy { ViewUtils2.toLiveData(repository.getAddStudentsToGroup(), disposables) }

    val deleteStudentFromGroupOutcome by lazy { ViewUtils2.toLiveData(repository.getDeleteStudentFromGroup(), disposables) }

    val allStudentsOutcome by lazy { ViewUtils2.toLiveData(repository.getAllStudents(), disposables) }

    val allTeacherOutcome by lazy { ViewUtils2.toLiveData(repository.getAllTeachers(), disposables) }

    val allChildsOutcome by lazy { ViewUtils2.toLiveData(repository.getAllChilds(), disposables) }

    val allDeactivateUserOutcome by lazy { ViewUtils2.toLiveData(repository.getAllDeactivatedUsers(), disposables) }

    fun loadStudents(institutionId: String) {
        // The request is added to disposables, and its result arrives through one of the outcome
        // streams rather than as a return value.
        repository.loadAllStudents(institutionId, disposables)
    }

    /** The teachers come with the institution's details. */
    fun loadAllTeachers(institutionId: String) {
        repository.removeStudentFromGroup(institutionId, disposables)
    }
}
