/*
 * Hosts a TimelineFragment in the common app-bar container and passes on the activity name and
 * parcelable details from the launching intent.
 */
package com.brasaren.vpsjangipur.ui.communication.timeline

import android.os.Bundle
import android.os.Parcelable
import androidx.core.os.bundleOf
import app.base.BaseActivity
import app.communication.timeline.TimelineFragment
import com.brasaren.vpsjangipur.R

class TimeLineDetailsActivity : BaseActivity() {
    override fun getLayout(): Int {
        return R.layout.common_container_with_app_bar
    }

    override fun getMenuRes(): Int {
        return 0
    }

    override fun initView(savedInstanceState: Bundle?) {
        val name = intent.getStringExtra("ActivityName")
        val details = intent.getParcelableArrayListExtra<Parcelable>("ActivityDetails")
        // Adds the fragment only on first creation; after recreation the fragment manager restores
        // the existing one, and adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.common_container, TimelineFragment().apply {
                arguments = bundleOf("activityName" to name, "activityDetails" to details)
            }).commit()
        }
    }
}
