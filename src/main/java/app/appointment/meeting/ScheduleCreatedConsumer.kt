/*
 * Success path for one-off schedule creation: ends processing, shows the created message, then
 * hands the response to the view so it can show the details.
 */
package app.appointment.meeting

import app.notification2.MessageResponse
import com.brasaren.vpsjangipur.R
import io.reactivex.functions.Consumer

class ScheduleCreatedConsumer(val presenter: SchedulePresenterImpl) : Consumer<MessageResponse> {
    override fun accept(payload: MessageResponse) {
        presenter.view?.isProcessing(false)
        presenter.view?.showMessage(R.string.msg_schedule_created)
        presenter.view?.showMessageDetails(payload)
    }

}
