/*
 * Dialog choice callback that passes the chosen index and type string to setRepeatType.
 */
package app.institute

import com.afollestad.materialdialogs.MaterialDialog

class TypeDeselectHandler(val outer: ScheduleMeetingFragment) : (MaterialDialog, Int, String) -> Unit {
    override fun invoke(dialog: MaterialDialog, index: Int, type: String) {
        outer.setRepeatType(index, type)
    }
}
