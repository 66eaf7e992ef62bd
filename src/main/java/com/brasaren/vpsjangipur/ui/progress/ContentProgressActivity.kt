/*
 * Shows a progress chart for one activity by passing the activityId and label extras to
 * ProgressChartFragment in the shared container.
 */
package com.brasaren.vpsjangipur.ui.progress

import android.os.Bundle
import androidx.core.os.bundleOf
import app.base.BaseActivity
import app.ui.progress.ProgressChartFragment
import com.brasaren.vpsjangipur.R

class ContentProgressActivity : BaseActivity() {
    override fun getLayout(): Int {
        return R.layout.common_container_with_app_bar
    }

    override fun getMenuRes(): Int {
        return 0
    }

    override fun initView(savedInstanceState: Bundle?) {
        hideAppIcon()

        val activityId = intent.getStringExtra("activityId")
        val label = intent.getStringExtra("label")

        val myFragment = ProgressChartFragment()
        // The label goes under the key "lebel", so the chart fragment has to read that exact
        // spelling.
        myFragment.arguments = bundleOf("activityId" to activityId, "lebel" to label)
        val fragmentTransaction1 = supportFragmentManager.beginTransaction()
        // Because replace removes whatever the container holds, running this again still leaves
        // one chart, built from the current extras.
        fragmentTransaction1.replace(R.id.common_container, myFragment)
        fragmentTransaction1.commit()
    }
}
