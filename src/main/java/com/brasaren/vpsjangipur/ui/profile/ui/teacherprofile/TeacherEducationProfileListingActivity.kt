/*
 * Shows either the education list or the experience list for one teacher, inside the shared
 * app-bar container. The layout extra picks the fragment. Either way, the teacher's TeacherInfo
 * from Response and the same layout value go into the fragment arguments, so the listing can tell
 * which kind it shows.
 */
package com.brasaren.vpsjangipur.ui.profile.ui.teacherprofile

import android.os.Bundle
import android.os.Parcelable
import androidx.core.os.bundleOf
import app.base.BaseActivity
import app.response.TeacherInfo
import app.teacher.profile.forms.EducationListingFragment
import app.teacher.profile.forms.ExperienceListingFragment
import com.brasaren.vpsjangipur.R

class TeacherEducationProfileListingActivity : BaseActivity() {

    override fun getLayout(): Int {
        return R.layout.common_container_with_app_bar
    }

    override fun getMenuRes(): Int {
        return 0
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The fragment manager restores the listing after recreation, and adding it again would
        // put two lists in the container.
        if (savedInstanceState != null) return
        // layout "1" lists education entries, anything else lists experience entries
        if (intent.getStringExtra("layout").equals("1")) {
            val response = intent.getParcelableExtra<Parcelable>("Response")
            // Both branches require Response to be a TeacherInfo, or the cast throws.
            val data = (response as TeacherInfo)
            val layout = intent.getStringExtra("layout")

            val educationListingFragment = EducationListingFragment()
            educationListingFragment.arguments = bundleOf(
                "response" to data,
                "layout" to layout
            )
            supportFragmentManager.beginTransaction()
                .add(R.id.common_container, educationListingFragment).commit()
        } else {
            val response = intent.getParcelableExtra<Parcelable>("Response")
            val data = (response as TeacherInfo)
            val layout = intent.getStringExtra("layout")
            val experienceListingFragment = ExperienceListingFragment()
            experienceListingFragment.arguments = bundleOf(
                "response" to data,
                "layout" to layout
            )
            supportFragmentManager.beginTransaction()
                .add(R.id.common_container, experienceListingFragment).commit()
        }

    }
}
