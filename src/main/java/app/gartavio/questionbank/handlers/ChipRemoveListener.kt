/*
 * Removes one content chip when clicked. It detaches the chip from the fragment's content chip
 * group and drops its name from the fragment's selected names.
 */
package app.gartavio.questionbank.handlers

import android.view.View
import com.brasaren.vpsjangipur.R
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup

class ChipRemoveListener(private val fragment: QuestionBankFragment, val chip: Chip?, val contentName: String): View.OnClickListener {

    override fun onClick(p0: View) {// Handle the removal of this chip view
        val chipGroup = fragment.requireView().findViewById<ChipGroup>(R.id.contentContainer)
        chipGroup.removeView(chip as View)
        fragment.selectedContents.remove(contentName)
    }
}
