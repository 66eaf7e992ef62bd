package app.institute

import app.appointment.meeting.ScheduleView
import app.model.meeting.MeetingResponse

class ResultConsumer(val presenter: ReviewPresenter) : io.reactivex.functions.Consumer<MeetingResponse> {
    override fun accept(response: MeetingResponse?) {
        // Throws ClassCastException if the view is set but is not a ScheduleView.
        presenter.view?.isProcessing(false)
        (presenter.view as ScheduleView?)?.showGroupDetails(response!!)
    }

}
