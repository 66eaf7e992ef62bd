/*
 * Ends the processing state and shows the meeting response as group details; nothing happens when
 * no view is attached.
 */
package app.institute

import app.model.meeting.MeetingResponse

class ResultConsumer(val presenter: ReviewPresenter) : io.reactivex.functions.Consumer<MeetingResponse> {
    override fun accept(response: MeetingResponse?) {
        presenter.view?.isProcessing(false)
        presenter.view?.showGroupDetails(response!!)
    }

}
