/*
 * Marks one word chip as the chosen answer of an IdentifyFragment question, recoloring chips and
 * storing the word's position and text in QuizCache.sectionsByKey.
 */
package app.assessment.question

import android.content.res.ColorStateList
import android.view.View
import app.assessment.QuizCache
import com.google.android.material.chip.Chip

class ChipClickListener(val outer: IdentifyFragment, private val chip: Chip, private val position: Int, private val word: String) : View.OnClickListener{

    override fun onClick(v: View?) {
        // On the first tap selectedChip is still null, so no chip is reset to white.
        outer.selectedChip?.chipBackgroundColor = ColorStateList.valueOf(android.graphics.Color.WHITE)

        chip.chipBackgroundColor = ColorStateList.valueOf(android.graphics.Color.GREEN)

        outer.selectedChip = v as Chip?
        QuizCache.sectionsByKey[outer.mQuestion.id] = Pair(position, word)
    }

}
