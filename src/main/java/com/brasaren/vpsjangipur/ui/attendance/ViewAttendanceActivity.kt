package com.brasaren.vpsjangipur.ui.attendance

import android.os.Bundle
import com.brasaren.vpsjangipur.R
import app.attendance.AttendanceListFragment
import app.base.BaseActivity

class ViewAttendanceActivity : BaseActivity() {
    /**
     * A menu resource of 0 appears to mean no options menu.
     */
    override fun getMenuRes(): Int = 0

    override fun getLayout() = R.layout.common_container_with_app_bar

    override fun initView(bundle: Bundle?) {
        // The fragment is added only when the container is empty, so on recreation the
        // fragment restored by the fragment manager is kept.
        if (supportFragmentManager.findFragmentById(R.id.common_container) != null) return
        val fragment = AttendanceListFragment()
        supportFragmentManager.beginTransaction().add(R.id.common_container, fragment).commit()
    }
}
