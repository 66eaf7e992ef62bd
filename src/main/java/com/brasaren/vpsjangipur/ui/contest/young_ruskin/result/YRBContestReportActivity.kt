/*
 * Shows the contest report fragment in the app-bar container and adds it only on first creation,
 * so a recreated activity keeps the restored fragment instead of gaining a second one.
 */
package com.brasaren.vpsjangipur.ui.contest.young_ruskin.result

import android.os.Bundle
import app.base.BaseActivity
import app.contest.admin.YRBContestReportFragment
import com.brasaren.vpsjangipur.R

class YRBContestReportActivity : BaseActivity() {


    override fun initView(savedInstanceState: Bundle?) {
        if (savedInstanceState == null) {
            val fragment = YRBContestReportFragment()
            supportFragmentManager.beginTransaction()
                .add(R.id.common_container, fragment).commit()

        }
    }

    override fun getLayout(): Int {
        return R.layout.common_container_with_app_bar
    }

    override fun getMenuRes(): Int {
        return 0
    }
}
