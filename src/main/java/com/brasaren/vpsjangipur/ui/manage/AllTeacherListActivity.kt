package com.brasaren.vpsjangipur.ui.manage

import android.os.Bundle
import com.brasaren.vpsjangipur.R
import app.base.BaseActivity
import app.teacher.list.AllTeacherListFragment

class AllTeacherListActivity : BaseActivity() {
    override fun getLayout() = R.layout.common_container_with_app_bar

    override fun initView(bundle: Bundle?) {
        // The fragment is added on first creation only; a recreation keeps the restored one.
        if (bundle != null) return
        val fragment = AllTeacherListFragment()
        supportFragmentManager.beginTransaction().add(R.id.common_container, fragment).commit()
    }

    override fun getMenuRes(): Int = 0

}
