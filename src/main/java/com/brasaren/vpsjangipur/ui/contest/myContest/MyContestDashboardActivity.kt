package com.brasaren.vpsjangipur.ui.contest.myContest

import android.os.Bundle
import app.base.BaseActivity
import app.contest.dashboard.ContestDashboardFragment
import com.brasaren.vpsjangipur.R

class MyContestDashboardActivity : BaseActivity() {

    /**
     * Hosts the contest dashboard in the shared container; the fragment is added when
     * initView runs without saved state.
     */
    override fun initView(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) return
        val fragment = ContestDashboardFragment()
        supportFragmentManager.beginTransaction()
            .add(R.id.common_container, fragment).commit()
    }

    override fun getLayout(): Int = R.layout.common_container_with_app_bar

    /**
     * Zero means this screen supplies no options menu.
     */
    override fun getMenuRes(): Int = 0
}
