/*
 * Moves a tapped chip out of JumbleFragment's contentContainer1 and hands its position and word to
 * outer.addChip. It then strips the word from outer.displayText and shows the remaining text in
 * lblJumbleQuestion.
 */
package app.assessment.question

import android.view.View
import android.widget.TextView
import com.brasaren.vpsjangipur.R
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup

class JumbleChipListener(private val outer: JumbleFragment, private val chip: Chip?, private val position: Int, private val word: String) : View.OnClickListener {

    override fun onClick(v: View?) {
        var prevChipGroup1: ChipGroup? = outer.requireView().findViewById<ChipGroup>(R.id.contentContainer1)
            prevChipGroup1?.removeView(chip as View)
            outer.addChip(position, word)

        // With displayText "a b c" and word "b", removing "b " gives "a c"; " b" then removes a
        // word at the end, as "c".
        if (outer.displayText.contains(word)) {
            outer.currentInput = "$word "
            outer.displayText = outer.displayText.replace(outer.currentInput, "")
            outer.currentInput = " $word"
            outer.displayText = outer.displayText.replace(outer.currentInput, "")
            outer.requireView().findViewById<TextView>(R.id.lblJumbleQuestion).text = outer.displayText
        }
    }

}
