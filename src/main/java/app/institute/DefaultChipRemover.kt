/*
 * Handles the close icon on a student chip by removing that chip from the fragment's
 * groupContainer and its StudentInfo from selectedStudents, so the chips and the selection stay in
 * step.
 */
package app.institute

import android.view.View
import app.student.response.StudentInfo
import com.brasaren.vpsjangipur.R
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup

class DefaultChipRemover(
    private val fragment: ScheduleMeetingFragment,
    private val chip: Chip,
    private val selectedClass: StudentInfo
) :
        View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.requireView().findViewById<ChipGroup>(R.id.groupContainer).removeView(chip)
        fragment.selectedStudents.remove(selectedClass)
    }

}
