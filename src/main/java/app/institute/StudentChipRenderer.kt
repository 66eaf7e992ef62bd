package app.institute

import com.afollestad.materialdialogs.MaterialDialog
import com.brasaren.vpsjangipur.R
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import app.util.inflate

class StudentChipRenderer(private val fragment: EditLiveClassFragment) :
  Function3<MaterialDialog, IntArray, List<String>, Unit> {
  override fun invoke(dialog: MaterialDialog, indices: IntArray, studentNames: List<String>) {
    fragment.selectedStudents.clear()
    fragment.requireView().findViewById<ChipGroup>(R.id.groupContainer).removeAllViews()
    for (name in studentNames) {
      val i = fragment.studentsByName[name]
      if (i != null) {
        fragment.selectedStudents.add(i)
        val chip = fragment.inflate<Chip>(R.layout.item_chip)
        chip?.text = i.studentName
        fragment.requireView().findViewById<ChipGroup>(R.id.groupContainer).addView(chip)
        chip?.setOnCloseIconClickListener(
          InstituteChipRemoveListener(
            fragment,
            chip,
            i
          )
        )
      }
    }

  }

}
