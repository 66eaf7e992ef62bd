/*
 * Error path for the student list load: prints the trace and ends processing.
 */
package app.appointment.meeting

import io.reactivex.functions.Consumer

class StudentsLoadErrorConsumer(val presenter: SchedulePresenterImpl) : Consumer<Throwable> {
    override fun accept(payload: Throwable) {
        payload.printStackTrace()
        presenter.view?.isProcessing(false)
    }
}
