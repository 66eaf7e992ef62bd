/*
 * Runs the group screens in one container and switches between them as fragment callbacks arrive.
 * It opens on GroupListFragment with an empty argument. Choosing a group shows
 * GroupStudentFragment, a new-batch request shows GroupListFragment with "Schedule", and the
 * schedule action shows ScheduleMeetingFragment in SCHEDULE scope. Each switch replaces the
 * container and goes on the back stack, so Back returns to the previous screen.
 */
package com.brasaren.vpsjangipur.ui.manage.group

import android.os.Bundle
import app.base.BaseActivity
import app.group.model.Group
import app.group.model2.GroupListFragment
import app.institute.group.api.GroupStudentFragment
import app.appointment.meeting.ScheduleMeetingFragment
import app.notification2.MeetingScope
import com.brasaren.vpsjangipur.R

class GroupActivity : BaseActivity(), GroupListFragment.OnShowStudentInGroupListener,
  ScheduleMeetingFragment.CallbackListener {

  override fun getLayout() = R.layout.common_container_with_app_bar
  override fun initView(state: Bundle?) {}
  override fun getMenuRes(): Int = 0

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    if (savedInstanceState == null) {
        supportFragmentManager
          .beginTransaction()
          .add(R.id.common_container, GroupListFragment.newInstance(""))
          .commit()
    }
  }

  /**
   * The selected group is handed to the student screen through newInstance, and the app icon is
   * hidden before the screen switches.
   */
  override fun onGroupSelected(group: Group) {
    hideAppIcon()
    supportFragmentManager.beginTransaction()
        .replace(R.id.common_container, GroupStudentFragment.newInstance(group))
        .addToBackStack(null)
        .commit()
  }

  /**
   * The same list fragment is reused here, and it differs from the start screen only by the
   * "Schedule" argument.
   */
  override fun onNewBatchRequested() {
        supportFragmentManager.beginTransaction()
          .replace(R.id.common_container, GroupListFragment.newInstance("Schedule"))
          .addToBackStack(null)
          .commit()
  }

  override fun onScheduleBatchClicked() {
    hideAppIcon()
    supportFragmentManager.beginTransaction()
        .replace(R.id.common_container, ScheduleMeetingFragment.newInstance(MeetingScope.SCHEDULE))
        .addToBackStack(null)
        .commit()
  }
}
