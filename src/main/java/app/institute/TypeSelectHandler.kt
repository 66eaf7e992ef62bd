package app.institute

import com.afollestad.materialdialogs.MaterialDialog

/**
 * Passes the picked index and label to setNotifyType; the dialog itself is not used.
 */
class TypeSelectHandler(val outer: ScheduleMeetingFragment) : (a, Int, String) -> Unit {
    override fun invoke(dialog: a, index: Int, type: String) {
        outer.setNotifyType(index, type)
    }
}
