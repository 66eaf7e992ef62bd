package app.institute

import android.view.View
import app.group.model.Group
import com.brasaren.vpsjangipur.R
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup

class ChipRemoveListener(
  private val fragment: EditLiveClassFragment,
  private val chip: Chip,
  private val group: Group
) : View.OnClickListener {
  override fun onClick(v: View?) {
    fragment.requireView().findViewById<ChipGroup>(R.id.groupContainer).removeView(chip)
    fragment.selectedGroups.remove(group)
  }
}
