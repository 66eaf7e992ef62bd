/*
 * Close-icon handler for one student chip: it removes the chip from groupContainer and drops its
 * student from selectedStudents, so the two stay in step.
 */
package app.appointment.meeting

import android.view.View
import app.student.response.StudentInfo
import com.brasaren.vpsjangipur.R
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup

class StudentChipRemoveListener(val fragment: ScheduleMeetingFragment,
                                val chip: Chip,
                                val student: StudentInfo) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.requireView().findViewById<ChipGroup>(R.id.groupContainer).removeView(chip)
        fragment.selectedStudents.remove(student)
    }
}
