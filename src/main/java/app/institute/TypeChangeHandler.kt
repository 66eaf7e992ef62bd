/*
 * Callback for a MaterialDialog list choice of receiver type. It writes the chosen text into the
 * type field, stores it as the fragment's receiverType and resets the receiver area by clearing
 * its chips and showing the receiver field and top space. The exact text "Group" decides whether
 * the new-batch view shows and which hint the receiver field gets.
 */
package app.institute

import android.widget.EditText
import android.widget.Space
import android.widget.TextView
import app.util.ViewUtils2
import com.afollestad.materialdialogs.MaterialDialog
import com.brasaren.vpsjangipur.R
import com.google.android.material.chip.ChipGroup

class TypeChangeHandler(val fragment: ScheduleMeetingFragment) : Function3<MaterialDialog, Int, String, Unit> {
    override fun invoke(dialog: MaterialDialog, index: Int, text: String) {
        fragment.requireView().findViewById<EditText>(R.id.txtType).setText(text)
        if ("Group" == text) {
            ViewUtils2.show(fragment.requireView().findViewById<TextView>(R.id.newBatch))
        } else {
            ViewUtils2.hide(fragment.requireView().findViewById<TextView>(R.id.newBatch))
        }
        fragment.receiverType = text
        // Removes every chip so none chosen under the previous type remain.
        fragment.requireView().findViewById<ChipGroup>(R.id.groupContainer).removeAllViews()
        ViewUtils2.show(fragment.requireView().findViewById<EditText>(R.id.txtReceiver))
        ViewUtils2.show(fragment.requireView().findViewById<Space>(R.id.topSpace))
        // Any text other than "Group", including other casings, is treated as a student choice.
        if ("Group" == text) {
            fragment.requireView().findViewById<EditText>(R.id.txtReceiver).hint = "Select group"
        } else {
            fragment.requireView().findViewById<EditText>(R.id.txtReceiver).hint = "Select student"
        }
    }
}
