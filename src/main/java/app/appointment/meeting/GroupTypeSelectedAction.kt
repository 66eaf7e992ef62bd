package app.appointment.meeting

import com.afollestad.materialdialogs.MaterialDialog

/**
 * Forwards a chosen index and label from the dialog to the fragment's notify type.
 */
class GroupTypeSelectedAction(val presenter: ScheduleMeetingFragment) : (
        a, Int, String) -> Unit {
    override fun invoke(dialog: a, index: Int, type: String) {
        presenter.updateNotifyType(index, type)
    }

}
