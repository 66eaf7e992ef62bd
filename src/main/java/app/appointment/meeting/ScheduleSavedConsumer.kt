/*
 * Success path for repeatable schedules: ends processing, shows the created message, then tells
 * the view to display the created schedule.
 */
package app.appointment.meeting

import app.notification2.ListPayloadResponse
import com.brasaren.vpsjangipur.R
import io.reactivex.functions.Consumer

class ScheduleSavedConsumer(val presenter: SchedulePresenterImpl) : Consumer<ListPayloadResponse> {
    override fun accept(payload: ListPayloadResponse) {
        presenter.view?.isProcessing(false)
        presenter.view?.showMessage(R.string.msg_schedule_created)
        presenter.view?.showCreatedSchedule()
    }

}
