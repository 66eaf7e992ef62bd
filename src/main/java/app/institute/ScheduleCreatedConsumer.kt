package app.institute

import app.model.meeting.MeetingId
import app.notification2.MessageResponse
import com.brasaren.vpsjangipur.R

class ScheduleCreatedConsumer(val presenter: SchedulePresenter) : r.c.w.c<MessageResponse> {
    override fun accept(response: MessageResponse?) {
        // Processing is turned off, then back on before the details load.
        presenter.view?.isProcessing(false)
        presenter.view?.showMessage(R.string.msg_schedule_created)
        val data = MeetingId().apply {
            this.meetingId = response!!.payload.meetingId
        }
        // ResultConsumer and LoadErrorConsumer both turn processing off again.
        presenter.view?.isProcessing(true)
        val disposable = n.a.b.b.g.k.a(presenter.garrilorService.getMeetingDetails(data), presenter.dataCache)
            .a(ResultConsumer(presenter), LoadErrorConsumer(presenter))

        n.a.b.b.g.k.a(disposable, presenter.compositeDisposable)
    }
}
