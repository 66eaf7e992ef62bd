/*
 * Handles the reply to creating a schedule: it shows a success message, takes the meeting id from
 * the response and starts a second call to schedule the live class, whose result goes to
 * ResultConsumer and whose errors go to LoadErrorConsumer.
 */
package app.institute

import app.model.meeting.MeetingId
import app.notification2.MessageResponse
import app.util.ViewUtils2
import com.brasaren.vpsjangipur.R
import io.reactivex.functions.Consumer

class ScheduleCreatedConsumer(val presenter: ReviewPresenter) : Consumer<MessageResponse> {
    override fun accept(response: MessageResponse?) {
        presenter.view?.isProcessing(false)
        presenter.view?.showMessage(R.string.msg_schedule_created)
        val data = MeetingId().apply {
            this.meetingId = response!!.payloads.meetingId
        }
        // Processing goes off for the message and then back on for the second request, staying on
        // until one of its consumers clears it.
        presenter.view?.isProcessing(true)
        val disposable = ViewUtils2.applySchedulers(presenter.garrilorService.scheduleLiveClass(data), presenter.dataCache)
            .subscribe(ResultConsumer(presenter), LoadErrorConsumer(presenter))

        ViewUtils2.addTo(disposable, presenter.compositeDisposable)
    }
}
