/*
 * Hosts a MyRewardsFragment in the common container of the app-bar layout, with no menu.
 */
package com.brasaren.vpsjangipur.ui.contest.myrewards

import android.os.Bundle
import app.base.BaseActivity
import app.contest.ui2.MyRewardsFragment
import com.brasaren.vpsjangipur.R

class MyRewardsActivity : BaseActivity() {

    override fun initView(savedInstanceState: Bundle?) {
        // After recreation the fragment manager restores the earlier fragment itself, so adding it
        // again would stack a duplicate.
        if (savedInstanceState != null) return
        val fragment = MyRewardsFragment()
        supportFragmentManager.beginTransaction()
            .add(R.id.common_container, fragment).commit()
    }

    override fun getLayout(): Int = R.layout.common_container_with_app_bar

    override fun getMenuRes(): Int = 0
}
