/*
 * Handles a pick in the option dialog. It records the chosen label on the fragment and shows the
 * matching letter icon on the selected-option label.
 */
package app.garrilor.assessment

import android.widget.TextView
import app.util.ViewUtils2
import com.afollestad.materialdialogs.MaterialDialog
import com.brasaren.vpsjangipur.R

/**
 * Dialog callback that stores the chosen option and shows its indicator.
 */
class OptionSelectionAction(
    private val owner: CreateQuestionFragment
) : (MaterialDialog, Int, String) -> Unit {

    override fun invoke(dialog: MaterialDialog, index: Int, text: String) {
        owner.selectedOption = text
        // requireView throws if the fragment has no view at the moment the pick arrives.
        val button = owner.requireView().findViewById<TextView>(R.id.lblSelectedOption)
        // Matching is by exact label, so the dialog items must read "Option A" to "Option D". Any
        // other text throws, and the dialog stays open.
        when (text) {
            "Option A" -> {
                ViewUtils2.setDrawable(button, R.drawable.ic_option_a_white_24dp)
                dialog.dismiss()
            }

            "Option B" -> {
                ViewUtils2.setDrawable(button, R.drawable.ic_option_b_white_24dp)
                dialog.dismiss()
            }

            "Option C" -> {
                ViewUtils2.setDrawable(button, R.drawable.ic_option_c_white_24dp)
                dialog.dismiss()
            }

            "Option D" -> {
                ViewUtils2.setDrawable(button, R.drawable.ic_option_d_white_24dp)
                dialog.dismiss()
            }

            else -> throw RuntimeException("Invalid option item selected: $text")
        }
    }
}
