/*
 * Hosts AttendanceFragment and turns its "view" and "take" callbacks into launches of
 * ViewAttendanceActivity and TakeAttendanceActivity. The schedule-batch, group-selection and
 * pointer-capture callbacks do nothing here.
 */
package com.brasaren.vpsjangipur.ui.attendance

import android.os.Bundle
import com.brasaren.vpsjangipur.R
import app.attendance.AttendanceFragment
import app.base.BaseActivity
import app.group.model.Group
import app.group.model2.GroupListFragment
import org.jetbrains.anko.startActivity

class AttendanceActivity : BaseActivity(),
    AttendanceFragment.OnAttendanceSelectedListener, GroupListFragment.OnShowStudentInGroupListener {
    override fun getMenuRes(): Int = 0

    override fun getLayout(): Int = R.layout.common_container_with_app_bar

    override fun initView(bundle: Bundle?) {
        hideAppIcon()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment is added only on first creation. On recreation the fragment manager
        // restores the existing one, so no duplicate is stacked.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.common_container,
                AttendanceFragment()).commit()
        }
    }

    override fun onViewAttendanceClicked() {
        startActivity<ViewAttendanceActivity>()
    }

    override fun onTakeAttendanceClicked() {
        startActivity<TakeAttendanceActivity>()
    }

    override fun onScheduleBatchClicked() {
        
    }

    override fun onGroupSelected(group: Group) {
        
    }

    override fun onPointerCaptureChanged(hasCapture: Boolean) {
    }

}
