/*
 * Handles the close icon on a group chip by removing the chip from groupContainer and the Group
 * from the fragment's selectedGroups.
 */
package app.institute

import android.view.View
import app.group.model.Group
import com.brasaren.vpsjangipur.R
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup

class SelectedChipRemover(
    private val fragment: ScheduleMeetingFragment,
    private val chip: Chip,
    private val selectedStudent: Group
) :
        View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.requireView().findViewById<ChipGroup>(R.id.groupContainer).removeView(chip)
        fragment.selectedGroups.remove(selectedStudent)
    }

}
