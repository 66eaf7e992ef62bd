/*
 * Hosts one education form in the shared app-bar container and picks the fragment from the
 * launching intent's extras. When status is "Edit", the Response extra is read as an existing
 * EducationDetails and given to EducationFormFragment. Any other status reads it as TeacherInfo
 * and opens EducationDialogFragment. Both paths pass response, layout and status on unchanged as
 * fragment arguments.
 */
package com.brasaren.vpsjangipur.ui.profile.ui.teacherprofile

import android.os.Bundle
import android.os.Parcelable
import androidx.core.os.bundleOf
import app.base.BaseActivity
import app.response.EducationDetails
import app.response.TeacherInfo
import app.teacher.profile.forms.EducationDialogFragment
import app.teacher.profile.forms.EducationFormFragment
import com.brasaren.vpsjangipur.R

class AddEducationActivity : BaseActivity() {

    override fun getLayout(): Int {
        return R.layout.common_container_with_app_bar
    }

    override fun getMenuRes(): Int {
        return 0
    }

    override fun initView(savedInstanceState: Bundle?) {
        hideAppIcon()
        setActionBarTitle("Add Experience")
        // On recreation the fragment manager restores the fragment it already holds, so returning
        // here stops a second copy from being stacked on top.
        if (savedInstanceState != null) return

        // A missing status extra gives null, and Kotlin's nullable equals returns false for it, so
        // that case takes the add branch; the match is case-sensitive.
        if (intent.getStringExtra("status").equals("Edit")) {
            val response = intent.getParcelableExtra<Parcelable>("Response")
            val data = (response as EducationDetails)
            val layout = intent.getStringExtra("layout")
            val status = intent.getStringExtra("status")

            val educationFormFragment = EducationFormFragment()
            educationFormFragment.arguments = bundleOf(
                "response" to data,
                "layout" to layout,
                "status" to status
            )
            supportFragmentManager.beginTransaction()
                .add(R.id.common_container, educationFormFragment).commit()
        } else {
            val response = intent.getParcelableExtra<Parcelable>("Response")
            val data = (response as TeacherInfo)
            val layout = intent.getStringExtra("layout")
            val status = intent.getStringExtra("status")

            val educationFormFragment = EducationDialogFragment()
            educationFormFragment.arguments = bundleOf(
                "response" to data,
                "layout" to layout,
                "status" to status
            )
            supportFragmentManager.beginTransaction()
                .add(R.id.common_container, educationFormFragment).commit()
        }

    }
}
