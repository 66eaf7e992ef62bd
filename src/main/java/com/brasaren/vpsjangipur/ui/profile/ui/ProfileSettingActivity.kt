/*
 * Shows the profile settings screen by placing ProfileSettingsFragment in the common container,
 * using the framework fragment manager rather than the support one.
 */
package com.brasaren.vpsjangipur.ui.profile.ui

import android.app.Fragment
import android.os.Bundle
import android.view.View
import com.brasaren.vpsjangipur.R
import app.base.BaseActivity
import app.teacher.profile.ProfileSettingsFragment
import app.util.ViewUtils2

class ProfileSettingActivity : BaseActivity()  {

    override fun initView(savedInstanceState: Bundle?) {

        ViewUtils2.hide(findViewById<View>(R.id.toolbar_app_icon))
        supportActionBar?.title = " "
        var profileSettingsFragment: Fragment = ProfileSettingsFragment()
        // A transaction is begun on every call but is committed only on first creation.
        val fragmentTransaction = fragmentManager.beginTransaction()
        if (savedInstanceState == null) {
            // The tag lets the recreated activity find the restored fragment again.
            fragmentTransaction.add(R.id.common_container, profileSettingsFragment, "Settings_Fragment")
            fragmentTransaction.commit()
        } else {
            // After recreation the fragment manager already holds the fragment under its tag
            profileSettingsFragment = fragmentManager.findFragmentByTag("Settings_Fragment")
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout set here is the same one that getLayout returns.
        setContentView(R.layout.activity_profile_setting)
    }

    override fun getMenuRes(): Int = 0

    override fun getLayout(): Int = R.layout.activity_profile_setting
}
