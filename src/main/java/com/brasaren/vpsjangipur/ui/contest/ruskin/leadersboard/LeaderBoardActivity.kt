/*
 * Shows the leaderboard under an app bar with the app icon hidden and a fixed title, adding a
 * LeaderboardFragment only on first creation so that, after recreation, the restored fragment is
 * kept.
 */
package com.brasaren.vpsjangipur.ui.contest.ruskin.leadersboard

import android.os.Bundle
import app.base.BaseActivity
import app.util.pair.LeaderboardFragment
import com.brasaren.vpsjangipur.R
import app.util.ViewUtils2

class LeaderBoardActivity : BaseActivity() {
    override fun getLayout(): Int = R.layout.common_container_with_app_bar

    override fun getMenuRes(): Int = 0

    override fun initView(savedInstanceState: Bundle?) {
        hideAppIcon()

        supportActionBar?.title = ViewUtils2.getString(this, R.string.title_activity_leader_board)

        if (savedInstanceState == null) {
            val fragment = LeaderboardFragment()
            supportFragmentManager.beginTransaction()
                .add(R.id.common_container, fragment)
                .commit()
        }
    }
}
