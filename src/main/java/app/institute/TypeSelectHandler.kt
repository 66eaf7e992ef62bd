/*
 * Dialog choice callback that passes the chosen index and type string to setNotifyType.
 */
package app.institute

import com.afollestad.materialdialogs.MaterialDialog

class TypeSelectHandler(val outer: ScheduleMeetingFragment) : (MaterialDialog, Int, String) -> Unit {
    override fun invoke(dialog: MaterialDialog, index: Int, type: String) {
        outer.setNotifyType(index, type)
    }
}
