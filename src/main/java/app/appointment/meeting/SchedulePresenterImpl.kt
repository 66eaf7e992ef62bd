package app.appointment.meeting

import app.group.model.Group
import app.group.model.InstituteService
import app.institute.LiveClassApi
import app.notification2.ScheduleApi
import app.scheduler.AppSchedulerProvider
import java.lang.ref.WeakReference
import app.util.ViewUtils2
import io.reactivex.disposables.CompositeDisposable

class SchedulePresenterImpl constructor(v: ScheduleView) : SchedulePresenter {

    /**
     * Collects subscriptions so detach can dispose them all at once.
     */
    override val disposable = CompositeDisposable()

    private val groupService = InstituteService.b()

    private val groupRepository = ScheduleApi.apiFactory.b()

    private val studentRepository = LiveClassApi.holder.b()

    /**
     * Weak reference lets the view be collected; callbacks after that see a null view and do
     * nothing.
     */
    private val viewReference = WeakReference<ScheduleView>(v)

    private val scheduler = AppSchedulerProvider()

    override fun attach() {
    }

    override fun detach() {
        // Disposes pending requests so no callback reaches a detached view.
        disposable.clear()
    }

    val view: ScheduleView?
        get() = viewReference.get()

    /**
     * Loads groups, converts them to an id-keyed map and hands it to the view; processing ends on
     * success or error.
     */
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
        // Registers the subscription so detach cancels it.
        ViewUtils2.addTo(disposable, this.disposable)
    }

    /**
     * Duplicate ids keep the last group; an empty list gives an empty map.
     */
    private fun transformGroup(groups: List<Group>) : HashMap<String, Group> {
        val groupList = HashMap<String, Group>()
        for (g in groups) {
            groupList[g.id] = g
        }
        return groupList
    }

}
