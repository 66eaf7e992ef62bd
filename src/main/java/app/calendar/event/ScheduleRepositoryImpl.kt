/*
 * Fetches all meetings and schedules for a teacher and institution within a date range and
 * publishes each outcome on one shared subject. Callers get the subject through
 * getScheduleSubject, then call loadSchedules. The request's subscription joins the caller's
 * CompositeDisposable, so clearing that cancels it. Because one instance serves every caller, each
 * observer of the subject sees results from every caller's load.
 */
package app.calendar.event

import app.util.applySchedulers
import app.util.emit
import app.util.error
import app.notification2.ListPayloadResponse
import app.notification2.ScheduleApi
import app.result.Result
import app.scheduler.AppSchedulerProvider
import app.scheduler.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import timber.log.Timber

class ScheduleRepositoryImpl private constructor() : ScheduleRepository {
    private val apiService = ScheduleApi.getService()
    private val scheduler: SchedulerProvider = AppSchedulerProvider()
    /**
     * A PublishSubject replays nothing, so only subscribers present at emission time receive a
     * result.
     */
    private val resultSubject: Subject<Result<ListPayloadResponse>> = PublishSubject.create()

    override fun loadSchedules(startDate: String, endDate: String, teacherId: String, institutionId: String, disposable: CompositeDisposable) {
        // Called with true before the request is issued, so observers get a signal ahead of any
        // response or error.
        resultSubject.emit(true)

        // The type path segment is fixed to All here.
        val subscription = apiService.getAppointments(startDate, endDate, "All", teacherId, institutionId)
                .applySchedulers(scheduler)
                .subscribe({
                    Timber.d(it.toString())
                    resultSubject.emit(it)
                }, {
                    Timber.e(it)
                    resultSubject.error(it)
                })

        disposable.add(subscription)
    }

    override fun getScheduleSubject(): Subject<Result<ListPayloadResponse>> {
        return resultSubject
    }

    companion object {
        private var instance: ScheduleRepository? = null

        fun getInstance(): ScheduleRepository {
            if (instance == null) {
                synchronized(ScheduleRepository::class.java) {
                    // The second check inside the lock stops two racing threads from each building
                    // an instance.
                    if (instance == null) {
                        instance = ScheduleRepositoryImpl()
                    }
                }
            }
            return instance!!
        }
    }
}
