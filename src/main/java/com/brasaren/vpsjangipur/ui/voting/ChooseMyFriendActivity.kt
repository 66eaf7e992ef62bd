/*
 * Hosts the live voting flow in one container: initView adds LiveVotingFragment, and when that
 * fragment calls onLiveVotingClick through OnLiveVotingListener, the activity swaps in
 * LiveVotingFragment2.
 */
package com.brasaren.vpsjangipur.ui.voting

import android.os.Bundle
import com.brasaren.vpsjangipur.R
import app.base.BaseActivity
import app.voting.live.LiveVotingFragment
import app.voting.live.LiveVotingFragment2

class ChooseMyFriendActivity : BaseActivity(), LiveVotingFragment.OnLiveVotingListener {

    override fun initView(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) return

        val fragment = LiveVotingFragment()
        supportFragmentManager.beginTransaction()
            .add(R.id.common_container, fragment)
            .commit()
    }

    override fun getLayout(): Int = R.layout.common_container_with_app_bar

    override fun getMenuRes(): Int = 0

    override fun onLiveVotingClick() {
        val newFragment = LiveVotingFragment2()

        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.common_container, newFragment)

        // The back-stack entry lets Back restore the first voting fragment instead of closing the
        // activity.
        transaction.addToBackStack(null)
        transaction.commit()
    }
}
