/*
 * Marker presenter type for the schedule screen; it adds nothing to Presenter.
 */
package app.appointment.meeting

import app.ui.mvp.Presenter

interface SchedulePresenter : Presenter {

}
