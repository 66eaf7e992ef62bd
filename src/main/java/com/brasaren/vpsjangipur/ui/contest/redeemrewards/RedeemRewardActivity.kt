/*
 * Hosts a RedeemRewardsFragment, which gets no arguments, in the common container of the app-bar
 * layout.
 */
package com.brasaren.vpsjangipur.ui.contest.redeemrewards

import android.os.Bundle
import app.base.BaseActivity
import app.address.RedeemRewardsFragment
import com.brasaren.vpsjangipur.R

class RedeemRewardActivity : BaseActivity() {

    override fun initView(savedInstanceState: Bundle?) {

        val fragment = RedeemRewardsFragment()

        // A restored activity already has the fragment back from the fragment manager, so it is
        // added only on first creation.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.common_container, fragment).commit()
        }
    }

    override fun getLayout(): Int = R.layout.common_container_with_app_bar

    override fun getMenuRes(): Int = 0
}
