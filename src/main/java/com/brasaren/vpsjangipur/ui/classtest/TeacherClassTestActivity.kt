package com.brasaren.vpsjangipur.ui.classtest

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.assignedto.TeacherClassTestFragment
import app.base.BaseActivity
import com.brasaren.vpsjangipur.R

/**
 * Teacher-side class test list; it adds the list fragment when first created and keeps the
 * restored one on recreation.
 */
class TeacherClassTestActivity : BaseActivity() {
    override fun getLayout() = R.layout.common_container_with_app_bar
    override fun getMenuRes(): Int = 0

    override fun initView(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) return
        val fragment: Fragment = TeacherClassTestFragment()

        supportFragmentManager
            .beginTransaction()
            .add(R.id.common_container, fragment)
            .commit()
    }
}
