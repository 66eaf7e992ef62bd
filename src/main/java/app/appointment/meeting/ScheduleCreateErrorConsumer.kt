/*
 * Error path for schedule creation: prints the stack trace, then ends the view's processing state.
 */
package app.appointment.meeting

import io.reactivex.functions.Consumer

class ScheduleCreateErrorConsumer(val presenter: SchedulePresenterImpl) :
        Consumer<Throwable> {
    override fun accept(payload: Throwable) {
        payload.printStackTrace()
        presenter.view?.isProcessing(false)
    }
}
