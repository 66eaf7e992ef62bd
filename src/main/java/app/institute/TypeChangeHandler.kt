package app.institute

import android.widget.EditText
import android.widget.Space
import android.widget.TextView
import com.brasaren.vpsjangipur.R
import com.google.android.material.chip.ChipGroup

/**
 * Runs when a receiver type is picked; the index is ignored and only the text is used.
 */
class TypeChangeHandler(val fragment: ComposeMessageFragment) : Function3<d.c.a.a, Int, String, Unit> {
    override fun invoke(dialog: d.c.a.a, index: Int, text: String) {
        fragment.requireView().findViewById<EditText>(R.id.txtType).setText(text)
        // Exact, case-sensitive match; any other text is treated as a student receiver.
        if ("Group" == text) {
            n.a.b.b.g.k.h(fragment.requireView().findViewById<TextView>(R.id.newBatch))
        } else {
            n.a.b.b.g.k.b(fragment.requireView().findViewById<TextView>(R.id.newBatch))
        }
        fragment.receiverType = text
        // Chips are cleared on every pick, even if the same type is chosen again.
        fragment.requireView().findViewById<ChipGroup>(R.id.groupContainer).removeAllViews()
        n.a.b.b.g.k.h(fragment.requireView().findViewById<EditText>(R.id.txtReceiver))
        n.a.b.b.g.k.h(fragment.requireView().findViewById<Space>(R.id.topSpace))
        // Uses the same "Group" check as above, so the hint and newBatch stay in step.
        if ("Group" == text) {
            fragment.requireView().findViewById<EditText>(R.id.txtReceiver).hint = "Select group"
        } else {
            fragment.requireView().findViewById<EditText>(R.id.txtReceiver).hint = "Select student"
        }
    }
}
