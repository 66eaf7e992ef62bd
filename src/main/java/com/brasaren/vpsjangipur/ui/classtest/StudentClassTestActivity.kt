package com.brasaren.vpsjangipur.ui.classtest

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.assignedto.ClassTestListFragment
import app.base.BaseActivity
import com.brasaren.vpsjangipur.R

/**
 * Shows the student's class tests; the fragment is added only on first creation, and a
 * restored copy is kept on recreation.
 */
class StudentClassTestActivity : BaseActivity() {
    override fun getLayout() = R.layout.common_container_with_app_bar
    override fun getMenuRes(): Int  = 0

    override fun initView(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) return
        val fragment: Fragment = ClassTestListFragment()

        supportFragmentManager
            .beginTransaction()
            .add(R.id.common_container, fragment)
            .commit()
    }
}
