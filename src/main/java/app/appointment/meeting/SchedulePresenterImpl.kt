/*
 * Presenter for the meeting scheduler screen: it fetches an institution's groups and students and
 * submits one-off or repeatable meetings, then reports results to a weakly held ScheduleView. Each
 * call builds an RxJava chain, passes it through ViewUtils2.applySchedulers with one shared
 * AppSchedulerProvider, and registers the subscription with the single CompositeDisposable that
 * detach clears. Results return through the view's isProcessing, show and message methods, mostly
 * via the small consumer classes in this package. If the view has been collected, the view?. calls
 * turn each callback into a no-op.
 */
package app.appointment.meeting

import app.group.model.Group
import app.group.model.InstituteService
import app.mail.ui.ApiService
import app.notification2.MeetingPayload
import app.notification2.ScheduleApi
import app.scheduler.AppSchedulerProvider
import java.lang.ref.WeakReference
import app.util.ViewUtils2
import io.reactivex.disposables.CompositeDisposable

class SchedulePresenterImpl constructor(v: ScheduleView) : SchedulePresenter {

    private val disposable = CompositeDisposable()

    private val groupService = InstituteService.getService()

    private val groupRepository = ScheduleApi.getService()

    private val studentRepository = ApiService.getService()

    /**
     * The reference is weak so that a pending request does not keep a closed view reachable.
     */
    private val viewReference = WeakReference<ScheduleView>(v)

    private val scheduler = AppSchedulerProvider()

    override fun getDisposable() = disposable

    override fun attach() {
    }

    /**
     * Clearing disposes every registered subscription, so no later callback reaches the view, and
     * the composite stays usable for new calls.
     */
    override fun detach() {
        disposable.clear()
    }

    val view: ScheduleView?
        get() = viewReference.get()

    fun loadGroups(institutionId: String) {
        val disposable = ViewUtils2.applySchedulers(groupService.getGroups(institutionId)
                .map(::transformGroup), scheduler)
                .subscribe({ groups ->
                    view?.isProcessing(false)
                    view?.showGroups(groups)
                }, { error ->
                    error.printStackTrace()
                    view?.isProcessing(false)
                })
        ViewUtils2.addTo(disposable, this.disposable)
    }

    fun loadStudents(institutionId: String) {
        val disposable = ViewUtils2.applySchedulers(studentRepository.getStudentList(institutionId)
                .map(StudentsResponseMapper(this)), scheduler)
                .subscribe(StudentsLoadedConsumer(this), StudentsLoadErrorConsumer(this))
        ViewUtils2.addTo(disposable, this.disposable)
    }

    fun saveMessage(payload: MeetingPayload) {
        view?.isProcessing(true)
        val disposable = ViewUtils2.applySchedulers(groupRepository.createSchedule(payload), scheduler)
                .subscribe(ScheduleCreatedConsumer(this), ScheduleCreateErrorConsumer(this))
        ViewUtils2.addTo(disposable, this.disposable)
    }

    fun saveSchedule(payload: MeetingPayload) {
        view?.isProcessing(true)
        val disposable = ViewUtils2.applySchedulers(groupRepository.createRepeatableSchedule(payload), scheduler)
                .subscribe(ScheduleSavedConsumer(this), ScheduleCreateErrorConsumer(this))
        ViewUtils2.addTo(disposable, this.disposable)
    }

    private fun transformGroup(groups: List<Group?>) : HashMap<String, Group> {
        val groupList = HashMap<String, Group>()
        for (g in groups) {
            // Duplicate ids keep the last group; a null element throws inside map and reaches the
            // error handler.
            groupList[g!!.groupId.toString()] = g
        }
        return groupList
    }

}
