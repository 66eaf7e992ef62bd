/*
 * Applies a receiver type picked from a dialog to the fragment's form. It writes the type into
 * txtType and into receiverType, and it shows the new-batch link only when the type is exactly
 * "Group". It removes all chips from groupContainer, so chips of the old type disappear. It then
 * reveals the receiver field with a hint that matches the type: "Select group" for "Group" and
 * "Select student" for anything else.
 */
package app.appointment.meeting

import android.widget.EditText
import android.widget.Space
import android.widget.TextView
import com.brasaren.vpsjangipur.R
import com.google.android.material.chip.ChipGroup
import com.afollestad.materialdialogs.MaterialDialog
import app.util.ViewUtils2

class ScheduleTypeUpdater(private val fragment: ScheduleMeetingFragment) : (MaterialDialog, Int,
                                                                           String) -> Unit {
    override fun invoke(dialog: MaterialDialog, index: Int, type: String) {
        fragment.requireView().findViewById<EditText>(R.id.txtType).setText(type)
        if (type == "Group") ViewUtils2.show(fragment.requireView().findViewById<TextView>(R.id.newBatch))
        else ViewUtils2.hide(fragment.requireView().findViewById<TextView>(R.id.newBatch))
        fragment.receiverType = type
        fragment.requireView().findViewById<ChipGroup>(R.id.groupContainer).removeAllViews()
        ViewUtils2.show(fragment.requireView().findViewById<EditText>(R.id.txtReceiver))
        ViewUtils2.show(fragment.requireView().findViewById<Space>(R.id.topSpace))
        if (type == "Group") fragment.requireView().findViewById<EditText>(R.id.txtReceiver)
                .hint = "Select group"
        else fragment.requireView().findViewById<EditText>(R.id.txtReceiver).hint =
                "Select student"
    }
}
