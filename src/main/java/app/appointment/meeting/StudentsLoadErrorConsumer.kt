package app.appointment.meeting

import r.c.w.c

class StudentsLoadErrorConsumer(val presenter: SchedulePresenterImpl) : c<Throwable> {
    /**
     * Logs and ends processing with no user-facing message.
     */
    override fun accept(payload: Throwable) {
        payload.printStackTrace()
        presenter.view?.isProcessing(false)
    }
}
