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
        // There is no savedInstanceState check here, so if initView runs again on recreation, a
        // second fragment is added on top of the restored one.
        val fragment = AttendanceListFragment()
        supportFragmentManager.beginTransaction().add(R.id.common_container, fragment).commit()
    }
}
