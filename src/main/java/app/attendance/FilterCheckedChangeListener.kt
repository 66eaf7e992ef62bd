/*
 * Checkbox listener bound to one fixed row position of a TakeAttendanceListAdapter. When toggled,
 * it writes the checked state into that row's entry in studentsFilterGroups, both as active and as
 * status.
 */
package app.attendance

import android.widget.CompoundButton

class FilterCheckedChangeListener(private val group: TakeAttendanceFragment.TakeAttendanceListAdapter
                                , private val position: Int)
    : CompoundButton.OnCheckedChangeListener {

    public override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        group.studentsFilterGroups[position].active = isChecked

        // the status mirrors the checked state as "1" / "0"
        if (isChecked) {
            group.studentsFilterGroups[position].status = "1"

        } else {
            group.studentsFilterGroups[position].status = "0"
        }
    }

}
