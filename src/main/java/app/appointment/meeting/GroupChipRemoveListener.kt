/*
 * Close-icon handler for one group chip: it removes that chip from the fragment's groupContainer
 * and drops its group from selectedGroups, so the chips and the selection stay in step.
 */
package app.appointment.meeting

import android.view.View
import app.group.model.Group
import com.brasaren.vpsjangipur.R
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup

/* Chip click listeners */
class GroupChipRemoveListener(val fragment: ScheduleMeetingFragment,
                              val chip: Chip,
                              val group: Group) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.requireView().findViewById<ChipGroup>(R.id.groupContainer).removeView(chip)
        fragment.selectedGroups.remove(group)
    }

}
