/*
 * Contract for starting a schedule load and for reading the subject that publishes its results.
 * The caller's CompositeDisposable controls how long a load lives.
 */
package app.calendar.event

import app.notification2.ListPayloadResponse
import app.result.Result
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.Subject

interface ScheduleRepository {
  fun loadSchedules(startDate: String, endDate: String, teacherId: String, institutionId: String, disposable: CompositeDisposable)
  fun getScheduleSubject(): Subject<Result<ListPayloadResponse>>
}
