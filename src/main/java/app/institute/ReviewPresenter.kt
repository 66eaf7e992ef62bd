package app.institute

import app.appointment.meeting.SchedulePresenter
import app.appointment.meeting.ScheduleView
import app.group.model.InstituteService
import app.notification2.ScheduleApi
import app.scheduler.AppSchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import java.lang.ref.WeakReference

/**
 * Only manages the lifetime of subscriptions; attach does nothing.
 */
class ReviewPresenter(view: ScheduleView): SchedulePresenter {

    val repository: InstituteService = InstituteService.getInstance()
    val sessionManager: ScheduleApi = ScheduleApi.getInstance()
    val networkManager: LiveClassApi = LiveClassApi.getInstance()

    private val compositeDisposable: CompositeDisposable = CompositeDisposable()
    val dataCache: AppSchedulerProvider = AppSchedulerProvider()

    /**
     * The view is held weakly, so this presenter does not keep a destroyed screen alive. Callers
     * must handle a null view.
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

    /**
     * Disposing makes the CompositeDisposable refuse any later additions, so a detached presenter
     * cannot be reused.
     */
    override fun detach() {
        compositeDisposable.dispose()
    }
}
