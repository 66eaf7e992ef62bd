/*
 * Dialog selection callback that forwards the chosen index and text to
 * ScheduleMeetingFragment.setRepeatType and ignores the dialog.
 */
package app.appointment.meeting

import com.afollestad.materialdialogs.MaterialDialog

class ReceiverTypeSelectedAction(val presenter: ScheduleMeetingFragment):(
        MaterialDialog, Int, String) -> Unit {

    override fun invoke(dialog: MaterialDialog, index: Int, type: String) {
        ScheduleMeetingFragment.setRepeatType(presenter, index, type)
    }
}
