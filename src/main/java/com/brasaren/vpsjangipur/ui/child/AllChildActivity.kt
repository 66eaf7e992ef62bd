/*
 * Shows an AllChildFragment in the common container and passes it the caller's "Report" intent
 * extra as its "report" argument.
 */
package com.brasaren.vpsjangipur.ui.child

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import app.api.AllChildFragment
import app.base.BaseActivity
import com.brasaren.vpsjangipur.R

class AllChildActivity : BaseActivity() {
    override fun getLayout() = R.layout.common_container_with_app_bar

    override fun getMenuRes() = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only the first creation adds the fragment; on recreation the restored fragment keeps its
        // original arguments.
        if (savedInstanceState == null) {
            // The extra key is "Report" but the argument key is lowercase "report". A caller that
            // sets no extra leaves null under "report".
            val pair = intent.getStringExtra("Report")
            val fragment: Fragment = AllChildFragment()
            fragment.arguments = bundleOf(
                "report" to pair
            )
            supportFragmentManager.beginTransaction()
                .add(R.id.common_container, fragment)
                .commit()
        }
    }

    /**
     * Nothing is done here because the fragment is set up in onCreate instead.
     */
    override fun initView(savedInstanceState: Bundle?) {
    }
}
