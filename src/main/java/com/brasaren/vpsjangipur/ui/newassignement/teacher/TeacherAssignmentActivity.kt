/*
 * Hosts TeacherAssignmentFragment in the shared app-bar container layout, with the app icon
 * hidden. The fragment is added only on first creation. After a recreation, the fragment manager
 * restores the existing fragment, so no second copy is stacked.
 */
package com.brasaren.vpsjangipur.ui.newassignement.teacher

import android.os.Bundle
import app.base.BaseActivity
import com.brasaren.vpsjangipur.R
import teacher.assignment.TeacherAssignmentFragment

class TeacherAssignmentActivity : BaseActivity(), TeacherAssignmentFragment.OnCallbackListener {
    override fun initView(savedInstanceState: Bundle?) {
        hideAppIcon()
        if (savedInstanceState == null) {
            val fragment = TeacherAssignmentFragment()
            supportFragmentManager.beginTransaction()
                .add(R.id.common_container, fragment)
                .commit()
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun getLayout(): Int {
        return R.layout.common_container_with_app_bar
    }

    override fun getMenuRes(): Int {
        return 0
    }

}
