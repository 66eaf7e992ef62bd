/*
 * Runs network requests for a schedule screen and hands their results to a ScheduleView that it
 * holds only weakly. Each request goes through ViewUtils2.applySchedulers with dataCache and is
 * subscribed with consumer objects built from this presenter. Its disposable is then added to
 * compositeDisposable, so detach cancels every request still pending. attach does nothing.
 */
package app.institute

import app.appointment.meeting.SchedulePresenter
import app.appointment.meeting.ScheduleView
import app.group.model.InstituteService
import app.notification2.MeetingPayload
import app.notification2.ScheduleApi
import app.scheduler.AppSchedulerProvider
import app.util.ViewUtils2
import io.reactivex.disposables.CompositeDisposable
import java.lang.ref.WeakReference

class ReviewPresenter(view: ScheduleView): SchedulePresenter {

    /**
     * The service is forced with !!, so constructing the presenter throws if getService returns
     * null.
     */
    val repository: InstituteService = InstituteService.getService()!!
    val sessionManager: ScheduleApi = ScheduleApi.getService()
    val garrilorService: LiveClassApi = LiveClassApi.getService()

    val compositeDisposable: CompositeDisposable = CompositeDisposable()
    val dataCache: AppSchedulerProvider = AppSchedulerProvider()

    /**
     * A pending request does not keep the view alive. Once the view is collected, view returns
     * null and the ?. calls skip it.
     */
    private val viewRef: WeakReference<ScheduleView> = WeakReference(view)
    val view: ScheduleView?
        get() = viewRef.get()

    override fun getDisposable(): CompositeDisposable {
        return compositeDisposable
    }

    override fun attach() {
        /*
            NOOP
         */
    }

    override fun detach() {
        compositeDisposable.dispose()
    }

    /**
     * Loads the institution's groups, keyed by name, into the view.
     */
    fun getGroups(institutionId: String) {
        view?.isProcessing(true)
        // requireNoNulls throws if the returned list holds a null. Inside map, that error reaches
        // GroupErrorConsumer instead of GroupsConsumer.
        val disposable = ViewUtils2.applySchedulers(
            repository.getGroups(institutionId).map { InstituteFunctionAdapter(GroupTransformer(this)).apply(it.requireNoNulls()) }, dataCache
        ).subscribe(GroupsConsumer(this), GroupErrorConsumer(this))
        ViewUtils2.addTo(disposable, compositeDisposable)
    }

    /**
     * Creates the Zoom meeting; on success the meeting details are loaded and shown.
     */
    fun createZoomMeeting(payload: MeetingPayload) {
        val disposable = ViewUtils2.applySchedulers(sessionManager.createScheduleForZoom(payload), dataCache)
            .subscribe(ScheduleCreatedConsumer(this), ErrorConsumer(this))
        ViewUtils2.addTo(disposable, compositeDisposable)
    }

    fun getStudents(institutionId: String) {
        val disposable = ViewUtils2.applySchedulers(
            repository.getStudentList(institutionId)!!.map { InstituteTransformer(this).invoke(it!!) }, dataCache
        ).subscribe(StudentsConsumer(this), LoadErrorConsumer(this))
        ViewUtils2.addTo(disposable, compositeDisposable)
    }
}
