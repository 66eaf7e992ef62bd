/*
 * Shows ViewAttendanceStudentListFragment, passing the launching intent's "startDt" and "endDt"
 * extras on as its arguments.
 */
package com.brasaren.vpsjangipur.ui.attendance

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.brasaren.vpsjangipur.R
import app.attendance.ViewAttendanceStudentListFragment
import app.base.BaseActivity

class ViewAttendanceStudentListActivity : BaseActivity() {
    override fun getMenuRes(): Int =0

    override fun getLayout() = R.layout.common_container_with_app_bar

    override fun initView(bundle: Bundle?) {
        // Inside apply, getStringExtra reads the activity's launching intent. An absent extra
        // becomes a null argument value.
        intent.apply {
            val fragment : Fragment = ViewAttendanceStudentListFragment()
            fragment.arguments = bundleOf(
                "startDt" to getStringExtra("startDt"),
                "endDt" to getStringExtra("endDt")
            )
            // A new fragment is built on every call but added only when the container is empty. On
            // recreation the restored fragment, with its original arguments, is kept.
            if (supportFragmentManager.findFragmentById(R.id.common_container) == null)
                supportFragmentManager.beginTransaction().add(R.id.common_container,fragment).commit()
        }
    }
}
