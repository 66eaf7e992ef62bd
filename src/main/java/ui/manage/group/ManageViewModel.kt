/*
 * Fetches groups, mails, teachers and students from remote services and publishes each result
 * through its own LiveData. Every load wraps an RxJava call with ViewUtils2.applySchedulers,
 * subscribes, and adds the Disposable to the inherited disposables. Most loads set the inherited
 * loading flag before subscribing, and every load clears it on both success and error. On error
 * the matching LiveData becomes null, so observers must treat null as failure. Some loads pass
 * their callbacks to the consumer and mapper classes beside this one, and those classes reach back
 * through updateLoading.
 */
package ui.manage.group

import androidx.lifecycle.MutableLiveData
import app.mail.ui.ApiService
import app.classroom.activity.MailMessage
import app.classroom.activity.MailMessage2
import app.classroom.activity.MailService
import app.group.model.ClassStudent
import app.group.model.Group
import app.group.model.InstituteService
import app.group.model.TeacherInfo
import app.core.viewmodel.BaseViewModel
import app.scheduler.AppSchedulerProvider
import app.scheduler.SchedulerProvider
import app.util.ViewUtils2
import okhttp3.ResponseBody

class ManageViewModel : BaseViewModel() {
    private val instituteServices = ApiService.getService()
    private val mailServices = MailService.service.getService()
    /**
     * The non-null assertion runs at construction, so creating this view model throws if
     * getService returns null.
     */
    private val groupServices = InstituteService.getService()!!
    private val schedulers: SchedulerProvider = AppSchedulerProvider()

    /**
     * Groups are keyed by groupDescription. If two groups share the description "A", the map keeps
     * only the later one.
     */
    val groupsLiveData = MutableLiveData<Map<String, Group>>()
    val mailDetailLiveData = MutableLiveData<ResponseBody>()
    val mailsLiveData = MutableLiveData<List<MailMessage2>>()
    /**
     * Filled by loadSentMails through TeacherListConsumer with the sent messages, or set to null
     * on error.
     */
    val teachersLiveData = MutableLiveData<List<MailMessage2>>()
    /**
     * Teachers keyed by institutionUserIdTeacher, as built by TeacherMapper.
     */
    val teacherMapLiveData = MutableLiveData<Map<String, TeacherInfo>>()
    /**
     * Students keyed by studentId, as built by StudentMapper. The map is empty when the response
     * does not report success.
     */
    val studentMapLiveData = MutableLiveData<Map<String, ClassStudent>>()

    fun loadGroups(institutionId: String) {
        val disposable =
                ViewUtils2.applySchedulers(instituteServices.getAllGroups(institutionId)
                        .map { list ->
                            list.associateByTo(HashMap<String, Group>()) {
                                // associateByTo overwrites earlier entries, so for duplicate
                                // descriptions the last group in the list wins.
                                it.groupDescription
                            }
                        }, schedulers)
                        .subscribe(
                                { result: Map<String, Group> ->
                                    loading.value = false
                                    groupsLiveData.value = result
                                }) { err: Throwable ->
                            err.printStackTrace()
                            loading.value = false
                            // Null marks failure here, which is distinct from an empty map when
                            // the server returns no groups.
                            groupsLiveData.value = null
                        }
        ViewUtils2.addTo(disposable, disposables)
    }

    /**
     * Sends the messages through mailServices.create and publishes the response body unread. On
     * error it publishes null, and the throwable is not logged.
     */
    fun sendMailDetails(details: List<MailMessage?>) {
        loading.value = true

        val disposable = ViewUtils2.applySchedulers(mailServices.create(details), schedulers)
                .subscribe(
                        { result: ResponseBody? ->
                            loading.value = false
                            mailDetailLiveData.value = result
                        }
                ) {
                    loading.value = false
                    mailDetailLiveData.value = null
                }
        ViewUtils2.addTo(disposable, disposables)
    }

    fun loadMails(userId: String) {
        loading.value = true

        // Clears loading on both outcomes; a failure publishes null to mailsLiveData.
        val disposable = ViewUtils2.applySchedulers(mailServices.getMails(userId), schedulers)
                .subscribe({ result ->
                    loading.value = false
                    mailsLiveData.value = result
                }) {
                    loading.value = false
                    mailsLiveData.value = null
                }
        ViewUtils2.addTo(disposable, disposables)
    }

    /**
     * Success and error go to TeacherListConsumer and TeacherErrorConsumer, which write
     * teachersLiveData rather than mailsLiveData.
     */
    fun loadSentMails(userId: String) {
        loading.value = true

        val disposable = ViewUtils2.applySchedulers(mailServices.getSentMails(userId), schedulers)
                .subscribe(TeacherListConsumer(this), TeacherErrorConsumer(this))
        ViewUtils2.addTo(disposable, disposables)
    }

    fun loadTeachers(institutionId: String) {
        loading.value = true

        // TeacherMapper runs inside map. A response without success becomes an empty map rather
        // than an error.
        val disposable = ViewUtils2.applySchedulers(instituteServices.getTeacherDetails(institutionId)
                .map(TeacherMapper(this)), schedulers)
                .subscribe(TeacherMapConsumer(this), TeacherMapErrorConsumer(this))
        ViewUtils2.addTo(disposable, disposables)
    }

    fun loadStudents(institutionId: String, groupId: Int) {
        loading.value = true

        // If getGroupById returns null, the assertion throws immediately. A null response emitted
        // later throws inside map and reaches StudentErrorConsumer. A new StudentMapper is created
        // for each emission.
        val disposable = ViewUtils2.applySchedulers(groupServices.getGroupById(groupId.toString())!!
                .map { StudentMapper(this).invoke(it!!) }, schedulers)
                .subscribe(StudentMapConsumer(this), StudentErrorConsumer(this))
        ViewUtils2.addTo(disposable, disposables)
    }

    companion object {
        /** Sets the loading flag on behalf of the consumers declared beside this view model. */
        @JvmStatic
        fun updateLoading(viewModel: ManageViewModel, isLoading: Boolean) {
            viewModel.loading.value = isLoading
        }
    }

}
