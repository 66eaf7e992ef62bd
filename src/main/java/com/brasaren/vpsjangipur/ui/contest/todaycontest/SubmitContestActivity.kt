/*
 * Hosts a SubmitContestFragment below an app bar and passes it the "coins" string that the caller
 * put in the intent.
 */
package com.brasaren.vpsjangipur.ui.contest.todaycontest

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import app.base.BaseActivity
import app.contest.dialog.SubmitContestFragment
import com.brasaren.vpsjangipur.R

class SubmitContestActivity : BaseActivity() {
    override fun getLayout() = R.layout.common_container_with_app_bar

    override fun getMenuRes() = 0

    override fun initView(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) return
        // This is null if the caller set no "coins" extra, and it is put into the fragment's
        // arguments unchanged.
        val coins = intent.getStringExtra("coins")
        val fragment = SubmitContestFragment()
        fragment.arguments = bundleOf("coins" to coins)

        // Added on first creation only, so a recreated activity keeps the restored fragment.
        supportFragmentManager.beginTransaction()
            .add(R.id.common_container, fragment)
            .commit()
    }
}
