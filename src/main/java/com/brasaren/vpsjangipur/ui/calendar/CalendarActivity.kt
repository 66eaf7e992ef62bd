/*
 * Hosts the school calendar in a single container and switches screens through the fragment
 * listener interfaces it implements. An add-schedule request opens the meeting form for the chosen
 * MeetingScope. A new-batch request opens a group list, and picking a group there opens that
 * group's students. Each switch is a replace pushed onto the back stack, so Back returns to the
 * previous screen.
 */
package com.brasaren.vpsjangipur.ui.calendar

import android.os.Bundle
import app.appointment.meeting.ScheduleMeetingFragment
import app.base.BaseActivity
import app.calendar.event.CalendarFragment
import app.group.model.Group
import app.group.model2.GroupListFragment
import app.institute.group.api.GroupStudentFragment
import app.notification2.MeetingScope
import com.brasaren.vpsjangipur.R

class CalendarActivity : BaseActivity(), CalendarFragment.OnAddScheduleListener,
    ScheduleMeetingFragment.CallbackListener, GroupListFragment.OnShowStudentInGroupListener {
    override fun getLayout() = R.layout.common_container_with_app_bar

    override fun getMenuRes() = 0

    override fun onGroupSelected(group: Group) {
        val fragmentGroup: GroupStudentFragment = GroupStudentFragment.newInstance(group)
        // Replace swaps out the group list, and addToBackStack(null) lets Back bring that list
        // back with its state.
        supportFragmentManager.beginTransaction().replace(R.id.common_container, fragmentGroup)
            .addToBackStack(null).commit()
    }

    /**
     * Batch clicks are accepted here but lead to no screen change.
     */
    override fun onScheduleBatchClicked() {

    }

    override fun onNewBatchRequested() {
        val fragmentGroup: GroupListFragment =
            GroupListFragment.newInstance("Schedule")
        // This goes on the back stack like the other swaps, so Back returns to the screen that
        // asked for a new batch.
        supportFragmentManager.beginTransaction().replace(R.id.common_container, fragmentGroup)
            .addToBackStack(null).commit()
    }

    override fun initView(savedInstanceState: Bundle?) {
        hideAppIcon()
        // After recreation the FragmentManager restores the calendar fragment itself; adding it
        // again would stack a second copy in the container.
        if (savedInstanceState == null) {
            val calendarFragment = CalendarFragment()
            // This uses add because the container starts empty, and skips the back stack, so Back
            // from the calendar leaves the activity.
            supportFragmentManager.beginTransaction().add(R.id.common_container, calendarFragment)
                .commit()
        }
    }


    override fun onAddSchedule(type: MeetingScope) {

        // The requested MeetingScope is handed to the form so it knows which kind of meeting to
        // schedule.
        val scheduleMeetingFragment: ScheduleMeetingFragment =
            ScheduleMeetingFragment.newInstance(type)
        supportFragmentManager.beginTransaction()
            .replace(R.id.common_container, scheduleMeetingFragment).addToBackStack(null).commit()
    }
}
