/*
 * Hosts a ReferralFragment in the plain common container layout and supplies no options menu.
 */
package com.brasaren.vpsjangipur.ui.register.referral

import android.os.Bundle

import com.brasaren.vpsjangipur.R

import app.base.BaseActivity
import app.referral2.ReferralFragment

class ReferralActivity : BaseActivity() {

    override fun getLayout(): Int {
        return R.layout.common_container
    }

    override fun getMenuRes(): Int {
        return 0
    }

    override fun initView(savedInstanceState: Bundle?) {

        // After recreation the fragment manager restores the existing fragment, so adding only on
        // first creation avoids a second copy.
        if (savedInstanceState == null) {
            val frg = ReferralFragment()
            supportFragmentManager.beginTransaction().add(R.id.container, frg).commit()
        }
    }
}
