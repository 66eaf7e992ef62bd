package app.institute

import android.view.View
import app.student.response.StudentInfo
import com.brasaren.vpsjangipur.R
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup

class InstituteChipRemoveListener(
  private val fragment: EditLiveClassFragment,
  private val chip: Chip,
  private val institute: StudentInfo
) : View.OnClickListener {
  override fun onClick(v: View?) {
    fragment.requireView().findViewById<ChipGroup>(R.id.groupContainer).removeView(chip)
    fragment.selectedStudents.remove(institute)
  }

}
