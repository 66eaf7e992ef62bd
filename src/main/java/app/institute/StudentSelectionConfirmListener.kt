package app.institute

import android.app.Dialog
import android.view.View
import app.util.inflateLayout
import app.util.showToast
import com.brasaren.vpsjangipur.R
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup

class StudentSelectionConfirmListener(
    private val fragment: ScheduleMeetingFragment,
    private val dialog: Dialog
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Throws if studentAdapter or selectedItems is null, because of the !! on the result.
        if (fragment.studentAdapter?.selectedItems?.isEmpty()!!) {
            fragment.showToast("You have not selected any students")
        } else {
            val selectedStudentNames = ArrayList<String>()
            fragment.studentAdapter?.selectedItems?.forEach {
                selectedStudentNames.add(it.name)
            }
            // The earlier selection is replaced, not merged: chips and selectedStudents are
            // cleared before the new ones are added.
            dialog.dismiss()
            with(fragment) {
                selectedStudents.clear()
                requireView().findViewById<ChipGroup>(R.id.groupContainer).removeAllViews()
                // Names with no entry in students are skipped, so they get neither a chip nor a
                // selectedStudents entry.
                selectedStudentNames.forEach { studentName ->
                    students[studentName]?.let {
                        selectedStudents.add(it)
                        // If the inflated view is not a Chip the cast gives null and only the
                        // student entry is added. Clicking that chip's close icon later removes
                        // both it and the student.
                        val chip = inflateLayout(R.layout.item_chip) as Chip?
                        chip?.text = it.studentName
                        requireView().findViewById<ChipGroup>(R.id.groupContainer).addView(chip)
                        chip?.setOnCloseIconClickListener(DefaultChipRemover(this, chip, it))
                    }
                }
            }
        }
    }
}
