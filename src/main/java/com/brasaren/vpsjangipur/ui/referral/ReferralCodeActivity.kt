/*
 * Hosts a ReferralCodeFragment in the shared single-container layout, with no options menu since
 * getMenuRes returns 0.
 */
package com.brasaren.vpsjangipur.ui.referral

import android.os.Bundle
import app.base.BaseActivity
import app.referral.ReferralCodeFragment
import com.brasaren.vpsjangipur.R

class ReferralCodeActivity : BaseActivity() {

    override fun getLayout(): Int = R.layout.common_container

    override fun getMenuRes(): Int = 0

    override fun initView(savedInstanceState: Bundle?) {
        // Runs only on first creation: after recreation the fragment manager restores the
        // fragment, so adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            val fragment = ReferralCodeFragment()
            supportFragmentManager
                .beginTransaction()
                .add(R.id.container, fragment)
                .commit()
        }
    }

}
