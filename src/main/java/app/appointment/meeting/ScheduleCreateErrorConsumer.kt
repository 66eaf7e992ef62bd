package app.appointment.meeting

import r.c.w.c

class ScheduleCreateErrorConsumer(val presenter: SchedulePresenterImpl) :
        c<Throwable> {
    /**
     * Logs the failure and ends processing; the user gets no message.
     */
    override fun accept(payload: Throwable) {
        payload.printStackTrace()
        presenter.view?.isProcessing(false)
    }
}
