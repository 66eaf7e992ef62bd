/*
 * Shows the grammar writing screen. It places a GrammarWritingFragment in the common container and
 * hands it the ActivityItem from the "dashboardActivity" extra as a fragment argument.
 */
package com.brasaren.vpsjangipur.ui.curriculum.ui

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import app.base.BaseActivity
import app.curriculum.ui.GrammarWritingFragment
import app.dashboard2.ActivityItem
import com.brasaren.vpsjangipur.R

class GrammarWritingActivity : BaseActivity() {

    override fun initView(savedInstanceState: Bundle?) {

        // The fragment is added only on first creation. After recreation the restored fragment
        // keeps its arguments, and adding again would stack a second copy.
        if (savedInstanceState == null) {
            val dashboardItem : ActivityItem = intent.getParcelableExtra("dashboardActivity")
            val fragment : Fragment = GrammarWritingFragment()
            fragment.arguments = bundleOf("com.brasaren.vpsjangipur:BUNDLE_ACTIVITY" to dashboardItem)
            supportFragmentManager.beginTransaction().add(R.id.common_container, fragment).commit()
        }

    }

    override fun getLayout(): Int {
        return R.layout.common_container_with_app_bar
    }

    override fun getMenuRes(): Int {
        return 0
    }
}
