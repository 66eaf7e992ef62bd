/*
 * Three-argument callback for a MaterialDialog choice; it ignores the dialog and index and passes
 * the chosen text to the activity's showListFor.
 */
package app.attendance

import com.afollestad.materialdialogs.MaterialDialog
import com.brasaren.vpsjangipur.ui.attendance.TakeAttendanceActivity

class TakeAttendanceToastFunction(private val activity: TakeAttendanceActivity)
    : Function3<MaterialDialog, Int, String, Unit> {

    public override fun invoke(dialog: MaterialDialog, which: Int, text: String) {
        activity.showListFor(text)
    }

}
