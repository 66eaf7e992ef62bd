/*
 * Dialog selection callback that passes the chosen index and text to
 * ScheduleMeetingFragment.updateNotifyType and ignores the dialog itself.
 */
package app.appointment.meeting

import com.afollestad.materialdialogs.MaterialDialog

class GroupTypeSelectedAction(val presenter: ScheduleMeetingFragment) : (
        MaterialDialog, Int, String) -> Unit {
    override fun invoke(dialog: MaterialDialog, index: Int, type: String) {
        ScheduleMeetingFragment.updateNotifyType(presenter, index, type)
    }

}
