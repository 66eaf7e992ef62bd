/*
 * Connects the UI to the shared schedule repository. requestSchedules starts a load bound to this
 * ViewModel's disposables, and its results arrive through CalendarScheduleOutcome.
 */
package app.calendar.event

import androidx.lifecycle.LiveData
import app.core.viewmodel.BaseViewModel
import app.util.toLiveData
import app.notification2.ListPayloadResponse
import app.result.Result

class ScheduleViewModel : BaseViewModel() {
  private val repository = ScheduleRepositoryImpl.getInstance()
  /**
   * Built on first read and reused afterwards, bound to the same disposables.
   */
  val CalendarScheduleOutcome: LiveData<Result<ListPayloadResponse>> by lazy {
    repository.getScheduleSubject().toLiveData(disposables)
  }

  fun requestSchedules(startDate: String, endDate: String, teacherId: String, institutionId: String) {
    repository.loadSchedules(startDate, endDate, teacherId, institutionId, disposables)
  }
}
