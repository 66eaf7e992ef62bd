/*
 * Multi-choice dialog callback that rebuilds the student selection from scratch. Each call empties
 * selectedStudents and groupContainer, then looks up each chosen name in fragment.studentsByKey
 * and skips names with no match. For every match it adds the student and a chip labelled with the
 * student's name. Each chip's close icon gets a StudentChipRemoveListener, so removing the chip
 * later also drops the student. The index array is not used.
 */
package app.appointment.meeting

import com.brasaren.vpsjangipur.R
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.afollestad.materialdialogs.MaterialDialog
import app.util.ViewUtils2

class SelectedStudentsUpdater(private val fragment: ScheduleMeetingFragment) : (MaterialDialog,
                                                                                IntArray,
                                                                                List<CharSequence>) -> Unit {
    override fun invoke(dialog: MaterialDialog, indices: IntArray, studentNames: List<CharSequence>) {
        fragment.selectedStudents.clear()
        val container = fragment.requireView().findViewById<ChipGroup>(R.id.groupContainer)
        container.removeAllViews()
        for (name in studentNames) {
            val student = fragment.studentsByKey[name.toString()] ?: continue
            fragment.selectedStudents.add(student)
            val chip = ViewUtils2.inflate(fragment, R.layout.item_chip) as Chip?
            chip?.text = student.studentName
            fragment.requireView().findViewById<ChipGroup>(R.id.groupContainer).addView(chip)
            if (chip != null) {
                chip.setOnCloseIconClickListener(StudentChipRemoveListener(fragment, chip, student))
            }
        }
    }
}
